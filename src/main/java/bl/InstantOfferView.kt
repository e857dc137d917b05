package bl

import android.widget.ImageView
import android.widget.TextView
import bh.ButtonBinding
import bh.IconBinding
import bh.TextFieldBinding
import com.lanviren.taxi.newdriver.view.AcceptTimeLineView
import di.MapModel
import le.ValueView
import le.VisibleItem

/** The new-job offer as its presenter sees it. */
interface InstantOfferView {
    /** The screen's list holder type; the offer screen's lists make their own holders. */
    interface Holder

    fun showOffer(state: MapModel.MapState)

    /** The address list shows the presenter's addresses anew. */
    fun clearAddresses()

    fun getAcceptButton(): ValueView
    fun getCustomerRating(): VisibleItem
    fun getCustomerName(): TextFieldBinding<TextView>
    fun getCostType(): TextFieldBinding<TextView>
    fun getCost(): TextFieldBinding<TextView>
    fun getCustomerRatingIcon(): IconBinding<ImageView>
    fun getEstimationTime(): ButtonBinding<TextView>
    fun getChannelName(): TextFieldBinding<TextView>
    fun getAcceptTimeLine(): AcceptTimeLineView
    fun getOutsideRadiusText(): TextFieldBinding<TextView>
    fun getBidButton(): ButtonBinding<TextView>
    fun getPriceMultiplier(): TextFieldBinding<TextView>
    fun getMessageText(): TextFieldBinding<TextView>
}
