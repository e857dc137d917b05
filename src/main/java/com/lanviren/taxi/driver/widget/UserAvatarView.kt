package com.lanviren.taxi.driver.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView

/** A user's avatar: the initials of the user's name on the view's round background. */
class UserAvatarView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {
    init {
        gravity = Gravity.CENTER
    }

    fun setName(name: String) {
        text = name.split(' ').filter { it.isNotBlank() }.take(2).joinToString("") { it.take(1).uppercase() }
    }
}
