/*
 * Holds eighteen public, mutable binding fields for a screen's texts, lists, photo, view toggles,
 * buttons, route map and back action.
 */
package app.ui.screen;

import bindings.ActionBinding;
import bindings.BindingContext;
import bindings.ButtonBinding;
import bindings.ImageBinding;
import bindings.ListBinding;
import bindings.MapBinding;
import bindings.TextBinding;
import bindings.ViewToggle;

import screenstate.ScreenState;

public final class TripScreenState extends ScreenState {
    public TextBinding titleText;
    public ListBinding stopsList;
    public ImageBinding driverPhoto;
    public ViewToggle progressView;
    public ListBinding optionsList;
    public ViewToggle detailsView;
    public ButtonBinding cancelButton;
    public TextBinding priceText;
    public TextBinding addressText;
    public TextBinding distanceText;
    public ViewToggle mapToggle;
    public ButtonBinding confirmButton;
    public TextBinding timeText;
    public MapBinding routeMap;
    public ViewToggle loadingView;
    public ViewToggle errorView;
    public ViewToggle emptyView;
    public ActionBinding backAction;

    /**
     * Only forwards the context to ScreenState; none of the binding fields is assigned here.
     */
    public TripScreenState(BindingContext context) {
        super(context);
    }
}
