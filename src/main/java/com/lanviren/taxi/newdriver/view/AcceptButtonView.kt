/*
 * Adapts a SlideToActionView to ButtonBinding, so setting a value writes that text onto the
 * slider.
 */
package com.lanviren.taxi.newdriver.view

import com.lanviren.taxi.newdriver.widget.SlideToActionView
import bh.ButtonBinding

class AcceptButtonView(view: SlideToActionView) : ButtonBinding<SlideToActionView>(view) {

    override fun setValue(s: String) {
        view.setText(s)
    }

}
