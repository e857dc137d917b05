/*
 * Keeps the displayed text as a TextValue (an id plus text) in textState. setText stores the
 * supplied text with its hash code as id. clearText keeps the id but drops the text. When a view
 * detaches, a value whose text was cleared is removed completely, so the next view starts empty;
 * both detach paths do the same cleanup.
 */
package ui.map;

import config.TextPresenterConfig;

import presenter.PresenterEnvironment;
import presenter.StateHolder;

import text.TextPresentable;

import textui.TextPresenterContext;

import widget.Data;

import java.util.function.Supplier;

public final class TextStateController extends TextPresenter {

    public final StateHolder textState = addState(new PresenterMapping(this, 7));

    @Override
    public final void onDetach(final Object x) {
        super.detachView((TextPresentable) x);
        final var v = this.textState;
        final TextValue text = (TextValue) v.value;
        // A value that still has text is kept, so the next attached view shows it again.
        if (text != null && text.text == null) {
            v.set(null);
        }
    }

    public TextStateController(TextPresenterContext contextList, TextPresenterConfig config, PresenterEnvironment environment) {
        super(contextList, config, environment);
    }

    public final void clearText() {
        final var v = this.textState;
        final TextValue text = (TextValue) v.value;
        // With no value set there is nothing to clear, and the state stays null.
        if (text != null) {
            v.set(new TextValue(text.id, null));
        }
    }

    public final void setText(Supplier textFactory) {
        final var text = (String) textFactory.get();
        // Equal strings get equal ids; a null from the supplier throws at hashCode.
        final var textValue = new TextValue(text.hashCode(), text);
        this.textState.set(textValue);
    }

    @Override
    public final void detachView(Data p) {
        super.detachView((TextPresentable) p);
        final var v = this.textState;
        final TextValue text = (TextValue) v.value;
        if (text != null && text.text == null) {
            v.set(null);
        }
    }
}
