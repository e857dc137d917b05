/*
 * Declares what the driver's main screen gives its presenter and DriverState: bindings for the
 * status, cooldown, totals, channels, working radius, scheduled jobs and map buttons, plus the
 * hooks to apply map state, show messages and reset.
 */
package dl

import android.view.View
import androidx.appcompat.widget.SwitchCompat
import bh.ButtonBinding
import bh.CheckableBinding
import bh.ContainerBinding
import bh.PanelBinding
import bh.RepeatButtonBinding
import bh.TextFieldBinding
import di.MapModel.MapState
import dm.DriverState
import kj.DriverMainPresenter
import le.ContainerView
import le.ToggleView
import le.ValueView
import zl.MenuState

/** The driver's main screen as its presenter sees it. */
interface DriverMainView {
    fun getPresenter(): DriverMainPresenter
    fun createDriverState(): DriverState
    fun createMenuState(): MenuState
    /**
     * DriverState passes traffic and heatmap, and passes the drivers' positions only when
     * showDrivers is on; it leaves points empty.
     */
    fun applyMapUpdate(mapState: MapState)
    fun showMessage(s: String?)
    fun onReset()
    fun getSosButton(): ValueView
    fun getBackToTripButton(): ButtonBinding<View>
    fun getToolbarProgress(): ContainerView
    /**
     * Shown only while DriverState has a cooldown.
     */
    fun getCooldownContainer(): ContainerBinding<View>
    fun getCooldownTitle(): TextFieldBinding<View>
    fun getCooldownTime(): TextFieldBinding<View>
    fun getTotalInfoSheet(): PanelBinding<View>
    fun getTotalDuration(): TextFieldBinding<View>
    fun getTotalRides(): TextFieldBinding<View>
    fun getTotalDistance(): TextFieldBinding<View>
    fun getTotalEarned(): TextFieldBinding<View>
    fun getTotalEarnedWithFees(): TextFieldBinding<View>
    /**
     * DriverState shows the channels and totals sheets only while offline, and the radius sheet
     * only while online.
     */
    fun getChannelsSheet(): PanelBinding<View>
    fun getChannelsCount(): TextFieldBinding<View>
    fun getChannelsList(): TextFieldBinding<View>
    fun getWorkingRadiusSheet(): PanelBinding<View>
    /**
     * Shown only when the driver is online and the radius controls are toggled on.
     */
    fun getWorkingRadiusControlsSheet(): PanelBinding<View>
    fun getWorkingRadiusHint(): ButtonBinding<View>
    fun getWorkingRadiusText(): TextFieldBinding<View>
    fun getRadiusPlusButton(): RepeatButtonBinding<View>
    fun getRadiusMinusButton(): RepeatButtonBinding<View>
    fun getScheduledHolder(): PanelBinding<View>
    fun getScheduledNew(): TextFieldBinding<View>
    fun getFutureOrdersToggle(): ToggleView
    /**
     * Set from DriverState.online on every apply.
     */
    fun getStatusSwitch(): CheckableBinding<SwitchCompat>
    fun getTrafficButton(): ToggleView
    fun getHeatmapButton(): CheckableBinding<View>
    fun getShowDriversButton(): CheckableBinding<View>
    fun getMapButtonsSheet(): PanelBinding<View>
}
