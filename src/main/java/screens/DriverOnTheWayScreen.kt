/*
 * Declares the in-trip screen that its presenter drives. It has callbacks that report address list
 * changes and messages, factories for the avatar viewer and the dialog launcher, and the map
 * target. It also has nullable getters for each widget. One widget set covers the current job, and
 * a Linked set covers the next job, with its waypoint list.
 */
package screens

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import avatars.AvatarViewer
import bh.ButtonBinding
import bh.ContainerBinding
import bh.StyledTextRef
import bh.TextFieldBinding
import ch.RecyclerListView
import di.MapModel
import dialogs.DialogLauncher
import dm.AvatarBinding
import le.ContainerView
import le.ToggleView
import le.ValueView
import tuples.Tuple

/** The trip in progress as its presenter sees it; the widgets are null until the screen is created. */
interface DriverOnTheWayScreen {
    /** A waypoint row of the linked job. */
    interface WaypointItem {
        /**
         * The waypoint's address text.
         */
        val address: TextFieldBinding<TextView>
    }

    /**
     * Reports insertions into the address list as a batch, with one Tuple of two Ints for each
     * change.
     */
    fun onAddressesInserted(list: ArrayList<Tuple<Int, Int>>)
    /**
     * Reports that the address at index i changed in place.
     */
    fun notifyAddressChanged(i: Int)
    /**
     * Reports changes to the address list as a batch, in the same Tuple form as insertions.
     */
    fun onAddressesChanged(list: ArrayList<Tuple<Int, Int>>)
    /**
     * Redraws the whole address list.
     */
    fun refreshAddresses()
    fun showMessage(str: String?)
    fun showError(str: String?)
    fun createAvatarViewer(): AvatarViewer
    fun createDialogLauncher(): DialogLauncher
    /**
     * Points the map at the given state.
     */
    fun setMapTarget(target: MapModel.MapState)

    /**
     * Nullable, like every widget getter below: each getter is null until the screen is created,
     * so each use needs a null check.
     */
    fun statusWidget(): TextFieldBinding<TextView>?
    fun messageContainerWidget(): ContainerBinding<View>?
    fun messageTextWidget(): TextFieldBinding<TextView>?
    fun messageDotWidget(): ContainerBinding<ImageView>?
    fun warningTextWidget(): TextFieldBinding<TextView>?
    fun passengerPhotoWidget(): AvatarBinding?
    fun passengerInfoContainerWidget(): ContainerView?
    fun passengerInfoPhotoWidget(): AvatarBinding?
    fun passengerNameWidget(): TextFieldBinding<TextView>?
    fun passengerMessageWidget(): TextFieldBinding<TextView>?
    fun passengerMessageDotWidget(): ContainerBinding<View>?
    fun callButtonWidget(): ValueView?
    fun messageButtonWidget(): ValueView?
    fun pickupTimeWidget(): TextFieldBinding<TextView>?
    fun addressContainerWidget(): ButtonBinding<View>?
    fun cancelButtonWidget(): ValueView?
    fun taximeterWidget(): ContainerBinding<View>?
    fun distanceWidget(): TextFieldBinding<TextView>?
    fun timeWidget(): StyledTextRef<TextView>?
    fun moneyWidget(): StyledTextRef<TextView>?
    fun navigateButtonWidget(): ButtonBinding<View>?
    fun trafficButtonWidget(): ToggleView?
    fun sosButtonWidget(): ValueView?
    fun swipeButtonWidget(): ValueView?
    fun swipeButtonStyleWidget(): ToggleView?

    fun nextJobLabelLinkedWidget(): TextFieldBinding<TextView>?
    fun passengerInfoContainerLinkedWidget(): ContainerBinding<View>?
    fun passengerInfoPhotoLinkedWidget(): AvatarBinding?
    fun passengerNameLinkedWidget(): TextFieldBinding<TextView>?
    fun passengerMessageLinkedWidget(): TextFieldBinding<TextView>?
    fun passengerMessageDotLinkedWidget(): ContainerBinding<View>?
    fun callButtonLinkedWidget(): ValueView?
    fun messageButtonLinkedWidget(): ValueView?
    fun pickupTimeLinkedWidget(): TextFieldBinding<TextView>?
    fun addressContainerLinkedWidget(): ContainerBinding<View>?
    fun waypointsWidget(): RecyclerListView<*>?
    fun cancelButtonLinkedWidget(): ButtonBinding<View>?
}
