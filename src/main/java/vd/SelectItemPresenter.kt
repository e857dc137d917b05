/*
 * Shows a list built from the starting intent's extras and hands the tapped item's index back to
 * the caller as the activity result.
 */
package vd

import android.app.Activity
import android.content.Intent
import com.lanviren.taxi.newdriver.view.SelectItemActivity
import ij.ActivityPresenter
import pb.SelectItemModel

/** The choice a screen asks for ([EXTRA_TITLE], [EXTRA_ITEMS], [EXTRA_SELECTED]); a tap answers the item's index. */
class SelectItemPresenter(private val view: SelectItemActivity) : ActivityPresenter(view) {
    override fun onCreate() {
        super.onCreate()
        // Missing extras fall back to an empty title, no items, and -1 for no selection.
        val model = SelectItemModel(view, view.intent.getStringExtra(EXTRA_TITLE).orEmpty(),
            view.intent.getStringArrayExtra(EXTRA_ITEMS).orEmpty().toList(), view.intent.getIntExtra(EXTRA_SELECTED, -1))
        model.apply()
        view.items.setOnItemClickListener {
            model.selected = it
            model.apply()
            // The result has to be set before finish for the caller to receive it.
            view.setResult(Activity.RESULT_OK, Intent().putExtra(EXTRA_SELECTED, it))
            view.finish()
        }
    }

    companion object {
        const val EXTRA_TITLE = "title"
        const val EXTRA_ITEMS = "items"
        const val EXTRA_SELECTED = "selected"
    }
}
