/*
 * Backs a map field view with observable title, subtitle, hint and address states that are pushed
 * to the view through state mappers. Attaching wires the view's event handler and task listener to
 * this presenter, and detaching clears both. Two address states take turns: setAddress fills the
 * free-text state, and setSelectedText fills the selected-address state. lastText remembers the
 * typed text so it can be shown again when a selection is cleared.
 */
package ui.map;

import handlers.PresenterHandler;

import listeners.ListenerList;

import presenter.BasePresenter;
import presenter.ListablePresenterContext;
import presenter.ListenerCallback;
import presenter.StateHolder;
import presenter.StateMapper;
import presenter.TaskSource;

import widget.MapFieldView;

import java.util.function.Function;

public abstract class AbstractMapPresenter extends BasePresenter
        implements TaskSource {

    public final StateHolder
            titleState, subtitleState, hintState;
    public final StateHolder addressState;
    public final StateHolder addressTextState;
    public final ListenerList pendingTasks, completedTasks;
    public final StateHolder selectedState;
    /**
     * Holds the last value passed to setAddress, null included; setSelectedText(null) reads it to
     * show the typed text again.
     */
    public String lastText;

    public AbstractMapPresenter(final ListablePresenterContext context, final Function config, String title) {
        super(context, config);

        titleState = addState(new StateMapper(3));
        subtitleState = addState(new StateMapper(4));
        hintState = addState(new StateMapper(5));

        new StateHolder(this, false, new StateMapper(6));
        selectedState = new StateHolder(this, false, new PresenterMapping(this, 0));


        pendingTasks = new ListenerList();
        completedTasks = new ListenerList();

        // The title is set only after titleState exists; the other display states start without a
        // value.
        titleState.set(title);

        addressState = addState(new StateMapper(24));
        addressTextState = addState(new StateMapper(25));
    }

    @Override
    public final void onAttach(final Object o) {
        final MapFieldView x = (MapFieldView) o;
        super.onAttach(x);

        // The view's task listener feeds pendingTasks, the list getTasks exposes.
        x.setEventHandler(new PresenterHandler(this, 5));
        // Tasks the view reports are added to pendingTasks, which getTasks returns; nothing shown
        // here fills completedTasks.
        x.setTaskListener(new ListenerCallback(pendingTasks, 1));
    }

    @Override
    public final void onDetach(final Object o) {
        final MapFieldView x = (MapFieldView) o;
        // Both view callbacks are cleared before the base detach, so the detached view keeps no
        // handler that points back to this presenter.
        x.setEventHandler(null);
        x.setTaskListener(null);
        super.onDetach(x);

    }

    /**
     * A non-null text clears any selected address so the typed text replaces it. A null text
     * leaves the selected address alone, but it still clears the text state and lastText.
     */
    public final void setAddress(String address) {
        final var textNull = address == null;
        if (!textNull) {
            addressState.set(null);
        }
        lastText = address;
        addressTextState.set(address);
    }

    /**
     * Example: after setAddress("Main") and then setSelectedText("X"), X is shown and the text
     * state is cleared. A later setSelectedText(null) clears X and shows "Main" again from
     * lastText; if lastText is null, the text state stays cleared.
     */
    public final void setSelectedText(final String address) {
        final var addressText = address != null;
        if (addressText) {
            addressTextState.set(null);
            addressState.set(address);
        } else {
            addressState.set(null);
            final var last = lastText;
            if (last != null) {
                addressTextState.set(last);
            }
        }
    }

    public final void setHint(String hint) {
        this.hintState.set(hint);
    }

    public final void setData(Object x) {
        subtitleState.set(x);
    }

    /**
     * Does nothing when no view is attached.
     */
    public final void refresh() {
        final MapFieldView x = (MapFieldView) this.view;
        if (x != null) x.redraw();
    }

    @Override
    public final ListenerList getTasks() {
        return pendingTasks;
    }
}
