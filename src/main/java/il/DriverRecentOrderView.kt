package il

import bh.TextFieldBinding
import ch.RecyclerListBinding
import di.MapModel.MapState
import dm.AvatarBinding

/** A past order as its presenter sees it; the vars are set by the screen's onCreate. */
interface DriverRecentOrderView {
    var date: TextFieldBinding<*>
    var passengerAvatar: AvatarBinding
    var passengerName: TextFieldBinding<*>
    var paymentStatus: TextFieldBinding<*>
    var totalCost: TextFieldBinding<*>
    var channelName: TextFieldBinding<*>
    var distanceDuration: TextFieldBinding<*>
    var priceMultiplier: TextFieldBinding<*>
    var tips: TextFieldBinding<*>
    var extras: TextFieldBinding<*>
    var cancellationFee: TextFieldBinding<*>
    var feesList: RecyclerListBinding<*>

    fun updateMapState(mapState: MapState)
}
