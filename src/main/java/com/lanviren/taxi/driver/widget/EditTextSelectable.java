package com.lanviren.taxi.driver.widget;

import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

/**
 * A clearable edit text that tells its listeners where its cursor moves.
 */
public class EditTextSelectable extends ClearableEditText {

    public interface SelectionListener {
        void onSelectionChanged(int selectionStart);
    }

    public final List<SelectionListener> selectionListeners = new ArrayList<>();

    public EditTextSelectable(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // The text view's own constructor moves the cursor before this class's fields exist.
        if (selectionListeners != null) {
            for (SelectionListener listener : selectionListeners) {
                listener.onSelectionChanged(selStart);
            }
        }
    }
}
