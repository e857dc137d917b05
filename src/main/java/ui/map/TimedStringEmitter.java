/*
 * Turns supplied text into a TimedString, with its hash code, a reset flag and a hide delay, and
 * publishes it through submitState.
 */
package ui.map;

import config.TextPresenterConfig;

import presenter.PresenterEnvironment;
import presenter.StateHolder;

import textui.TextPresenterContext;

import java.util.function.Supplier;

public final class TimedStringEmitter extends TextPresenter {

    public final StateHolder submitState = addState(new PresenterMapping(this, 5));

    public TimedStringEmitter(TextPresenterContext context, TextPresenterConfig config, PresenterEnvironment environment) {
        super(context, config, environment);
    }

    public final void submit(Supplier timedStringFactory, boolean reset, long hideMillis) {
        var text = (String) timedStringFactory.get();
        // Equal texts get equal hash values; a null text from the supplier throws at hashCode.
        var timedString = new TimedString(text, text.hashCode(), reset, hideMillis);
        submitState.set(timedString);
    }

}
