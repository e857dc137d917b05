/*
 * Makes an EditText that shows a clear icon in its right compound-drawable slot while it has focus
 * and holds text, and empties the text when that icon is tapped. The widget registers itself as
 * its own touch and focus listener. The overridden setters only store outside listeners, and its
 * callbacks pass events on to them. The right drawable's presence is the single record of whether
 * the icon is showing.
 */
package com.lanviren.taxi.driver.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

import androidx.core.content.res.ResourcesCompat;

import watchers.ClearableTextWatcher;

public class ClearableEditText extends AppCompatEditText implements View.OnTouchListener,
        View.OnFocusChangeListener {

    public interface ClearListener {
    }

    public static final int DEFAULT_INDEX;

    static {
        DEFAULT_INDEX = 0;
    }

    public OnTouchListener touchListener;
    public OnFocusChangeListener focusChangeListener;

    public Drawable clearIcon;

    public ClearableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Index 2 of getCompoundDrawables is the right-hand drawable. An icon given there in XML
        // is reused, and otherwise the platform's presence_offline drawable is used.
        clearIcon = getCompoundDrawables()[2];
        if (clearIcon == null) {
            clearIcon = ResourcesCompat.getDrawable(
                    getResources(),
                    android.R.drawable.presence_offline,
                    null
            );
        }
        // setCompoundDrawables draws with the drawable's own bounds, so they must be set here or
        // the icon would have empty bounds.
        clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
        setClearIconVisible(false);
        // The super calls are needed because this class's own setters only store listeners and
        // would never attach this widget.
        super.setOnTouchListener(this);
        super.setOnFocusChangeListener(this);
        addTextChangedListener(new ClearableTextWatcher(this));
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            String text = getText().toString();
            // The icon appears only when the field is focused and its text is not empty. Losing
            // focus always hides it.
            setClearIconVisible(text != null && text.length() > 0);
        } else {
            setClearIconVisible(false);
        }
        if (focusChangeListener != null) {
            focusChangeListener.onFocusChange(view, hasFocus);
        }
    }

    // A touch on the clear icon at the right edge is consumed and clears the text on release.
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (getCompoundDrawables()[2] != null) {
            // This is the horizontal band of the icon's width inside the right padding. For
            // example, width 400, right padding 16 and icon width 48 catch any x above 336.
            boolean intercept = event.getX() > getWidth() - getPaddingRight() -
                    clearIcon.getIntrinsicWidth();

            if (intercept) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    setText("");
                }
                // Every event in that band is consumed, but the text is cleared only on ACTION_UP,
                // so a press that starts there never reaches the outside listener.
                return true;
            }
        }
        if (touchListener != null) {
            return touchListener.onTouch(view, event);
        } else {
            return false;
        }
    }

    public void setClearIconVisible(boolean show) {
        // Returns early when the slot already matches the request, so the drawables are not reset
        // again on each call.
        if (show == (getCompoundDrawables()[2] != null)) {
            return;
        }

        Drawable right = show ? clearIcon : null;
        // The left, top and bottom drawables are put back unchanged, and only the right slot is
        // replaced.
        setCompoundDrawables(
                getCompoundDrawables()[0],
                getCompoundDrawables()[1],
                right,
                getCompoundDrawables()[3]
        );
    }

    @Override
    public void setOnTouchListener(OnTouchListener listener) {
        touchListener = listener;
    }

    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener listener) {
        focusChangeListener = listener;
    }

    public void setListener(ClearListener listener) {
    }
}
