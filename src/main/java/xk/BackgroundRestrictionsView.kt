/*
 * Lets BackgroundRestrictionsPresenter fill the screen through bindings and reach the controller
 * that lists restrictions, opens settings and records skipping.
 */
package xk

import android.widget.TextView
import bh.ButtonBinding
import bh.ContainerBinding
import bh.TextFieldBinding
import ch.RecyclerListBinding
import com.lanviren.taxi.newdriver.view.RestrictionsController

/** The background restrictions as their presenter sees them. */
interface BackgroundRestrictionsView {
    fun getOkButton(): ButtonBinding<TextView>
    fun getRestrictionsList(): RecyclerListBinding<out RestrictionItem>
    fun getSkipForevermoreButton(): ButtonBinding<TextView>
    fun getSummaryView(): TextFieldBinding<TextView>
    fun getTitleView(): ContainerBinding<TextView>
    fun getRestrictionsController(): RestrictionsController

    /**
     * One row of the list, where the presenter puts a restriction's name.
     */
    interface RestrictionItem {
        fun name(): TextFieldBinding<TextView>
    }
}
