/*
 * Picks one element out of a screen object passed to apply, choosing by the index fixed at
 * construction. Most cases cast the argument down to a concrete activity, read one of its
 * LazyValue fields and return what getValue() yields, cast to the widget type. A few cases instead
 * return the argument itself, read a holder's value field, or ask the screen for its state.
 * Because one apply serves every index, callers must pair each index with an argument of the type
 * its case casts to.
 */
package app.ui.screen;

import com.lanviren.taxi.android.presentation.flocash.FlocashPaymentActivity;
import com.lanviren.taxi.android.presentation.view.UserInfoActivity;
import com.lanviren.taxi.android.presentation.view.ViewImageActivity;
import com.lanviren.taxi.driver.view.DriverLadderActivity;
import com.lanviren.taxi.driver.view.DriverMainActivity;

import driverpanels.BalancePanel;
import driverpanels.MapPanel;
import driverpanels.OrderPanel;
import driverpanels.QueuePanel;

import driverscreen.DriverMainScreen;

import java.util.function.Function;

import ladder.LadderScreen;

import lazyvalue.LazyValue;

import lists.ItemList;

import widgets.ActionButton;
import widgets.ImageWidget;
import widgets.Indicator;
import widgets.PaymentForm;
import widgets.TextLabel;
import widgets.ZoomControl;

public final class ActivityStateGetter implements Function {
    /**
     * Cases 0 to 28 each have their own branch; any other value, negatives included, reaches the
     * default and returns the chat indicator.
     */
    public final int index;

    public ActivityStateGetter(int index) {
        this.index = index;
    }

    @Override // java.util.function.Function
    public final Object apply(Object obj) {
        switch (this.index) {
            case 0:
                // Unlike the other widget cases, this returns the avatar widget's image field
                // rather than the widget itself.
                return ((avatar.AvatarWidget) ((LazyValue) ((UserInfoActivity) ((ScreenLifecycleListener) obj)).avatarWidget).getValue()).image;
            case 1:
                // Cases 0 to 6 expect a ScreenLifecycleListener that is also a UserInfoActivity,
                // except case 5, which needs only the listener.
                return (TextLabel) ((LazyValue) ((UserInfoActivity) ((ScreenLifecycleListener) obj)).nameLabel).getValue();
            case 2:
                return (Indicator) ((LazyValue) ((UserInfoActivity) ((ScreenLifecycleListener) obj)).phoneIndicator).getValue();
            case 3:
                return (Indicator) ((LazyValue) ((UserInfoActivity) ((ScreenLifecycleListener) obj)).emailIndicator).getValue();
            case 4:
                return (Indicator) ((LazyValue) ((UserInfoActivity) ((ScreenLifecycleListener) obj)).ratingIndicator).getValue();
            case 5:
                // Cases 5 and 7 return the argument unchanged; the cast only checks its type.
                return (ScreenLifecycleListener) obj;
            case 6:
                return (ActionButton) ((LazyValue) ((UserInfoActivity) ((ScreenLifecycleListener) obj)).saveButton).getValue();
            case 7:
                return (screens.ScreenView) obj;
            case 8:
                return (ItemList) ((LazyValue) ((DriverLadderActivity) ((LadderScreen) obj)).ladderList).getValue();
            case 9:
                // Cases 9 and 10 behave identically, returning the holder's value field.
                return ((holders.ValueHolder) obj).value;
            case 10:
                return ((holders.ValueHolder) obj).value;
            case 11:
                // Cases 11 and 12 read the image screen, and cases 13 and 14 read the payment
                // screen, each through its concrete activity.
                return (ImageWidget) ((LazyValue) ((ViewImageActivity) ((imagescreen.ImageScreen) obj)).imageWidget).getValue();
            case 12:
                return (ZoomControl) ((LazyValue) ((ViewImageActivity) ((imagescreen.ImageScreen) obj)).zoomControl).getValue();
            case 13:
                return (ActionButton) ((LazyValue) ((FlocashPaymentActivity) ((flocash.FlocashScreen) obj)).payButton).getValue();
            case 14:
                return (PaymentForm) ((LazyValue) ((FlocashPaymentActivity) ((flocash.FlocashScreen) obj)).paymentForm).getValue();
            case 15:
                // Cases 15 to 28 and the default expect a DriverMainScreen; all of them except 17
                // also cast it to DriverMainActivity to reach a lazy field.
                return (TextLabel) ((LazyValue) ((DriverMainActivity) ((DriverMainScreen) obj)).titleLabel).getValue();
            case 16:
                return (ActionButton) ((LazyValue) ((DriverMainActivity) ((DriverMainScreen) obj)).menuButton).getValue();
            case 17:
                // Here the screen must also be a DriverScreenBase, and its getState() result is
                // returned instead of a lazy field's value.
                return ((driverbase.DriverScreenBase) ((DriverMainScreen) obj)).getState();
            case 18:
                return (BalancePanel) ((LazyValue) ((DriverMainActivity) ((DriverMainScreen) obj)).balancePanel).getValue();
            case 19:
                return (OrderPanel) ((LazyValue) ((DriverMainActivity) ((DriverMainScreen) obj)).orderPanel).getValue();
            case 20:
                return (Indicator) ((LazyValue) ((DriverMainActivity) ((DriverMainScreen) obj)).gpsIndicator).getValue();
            case 21:
                return (MapPanel) ((LazyValue) ((DriverMainActivity) ((DriverMainScreen) obj)).mapPanel).getValue();
            case 22:
                return (QueuePanel) ((LazyValue) ((DriverMainActivity) ((DriverMainScreen) obj)).queuePanel).getValue();
            case 23:
                return (Indicator) ((LazyValue) ((DriverMainActivity) ((DriverMainScreen) obj)).networkIndicator).getValue();
            case 24:
                return (ItemList) ((LazyValue) ((DriverMainActivity) ((DriverMainScreen) obj)).menuList).getValue();
            case 25:
                return (TextLabel) ((LazyValue) ((DriverMainActivity) ((DriverMainScreen) obj)).statusLabel).getValue();
            case 26:
                return (ActionButton) ((LazyValue) ((DriverMainActivity) ((DriverMainScreen) obj)).onlineButton).getValue();
            case 27:
                return (ActionButton) ((LazyValue) ((DriverMainActivity) ((DriverMainScreen) obj)).ordersButton).getValue();
            case 28:
                return (ActionButton) ((LazyValue) ((DriverMainActivity) ((DriverMainScreen) obj)).ladderButton).getValue();
            default:
                return (Indicator) ((LazyValue) ((DriverMainActivity) ((DriverMainScreen) obj)).chatIndicator).getValue();
        }
    }
}
