/*
 * Toolbar that reads a theme flag to show either a logo or a text title, and keeps its centre
 * title/logo container from running into the right and cancel buttons. onMeasure caps each of
 * those buttons at a third of the width and narrows the container to the width the other children
 * leave free; onLayout then moves the container off any visible button it still overlaps. onLayout
 * reads the button and container fields that onMeasure looks up, so measuring has to happen before
 * layout, as in the normal view pass.
 */
package com.lanviren.taxi.newdriver.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.lanviren.taxi.driver.pinktaxiegypt.R;

public class TaxiToolbar extends Toolbar {

    /**
     * Looked up during each onMeasure and reused by the following onLayout.
     */
    public View titleLogoContainer;
    public View rightButton;
    public View cancelButton;
    /**
     * True when the theme asks for the logo instead of the text title; fixed at construction.
     */
    public boolean showLogo;

    public TaxiToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The flag is read from the theme, not from this view's XML attributes, and defaults to
        // false when the theme does not set it.
        TypedArray a = getContext().getTheme().obtainStyledAttributes(new int[] { R.attr.toolbarShowLogo });
        showLogo  = a.getBoolean(0, false);
        a.recycle();
    }

    @Override
    public final void onFinishInflate() {
        super.onFinishInflate();
        // Both views must be among the inflated children; title and logo are always shown one at a
        // time.
        findViewById(R.id.toolbar_title).setVisibility(showLogo ? GONE : VISIBLE);
        findViewById(R.id.toolbar_logo).setVisibility(showLogo ? VISIBLE : GONE);
    }

    // Limits the side buttons to a third of the width each and shrinks the title/logo container to the space left
    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int widthSize = getMeasuredWidth();

        // For a 900 px toolbar each side button may take at most 300 px.
        int maxChunkWidth = widthSize / 3;

        rightButton = findViewById(R.id.toolbar_button_right);

        if (rightButton.getVisibility() == VISIBLE) {
            int widthSpec = MeasureSpec.makeMeasureSpec(maxChunkWidth, MeasureSpec.AT_MOST);
            rightButton.measure(widthSpec, heightMeasureSpec);
        }

        cancelButton = findViewById(R.id.toolbar_cancel);

        if (cancelButton.getVisibility() == VISIBLE) {
            int widthSpec = MeasureSpec.makeMeasureSpec(maxChunkWidth, MeasureSpec.AT_MOST);
            cancelButton.measure(widthSpec, heightMeasureSpec);
        }

        // Starts from the full width and subtracts every other child's measured width; with 900
        // px, a 250 px right button and a 200 px cancel button, 450 px remain.
        int titleWidth = widthSize;
        for (int i=0; i<getChildCount(); i++) {
            View v = getChildAt(i);
            if (v.getId() != R.id.toolbar_title_logo_container) {
                titleWidth -= v.getMeasuredWidth();
            }
        }

        titleLogoContainer = findViewById(R.id.toolbar_title_logo_container);
        // The container is only ever narrowed, never widened; with 450 px free and a 500 px
        // container it is measured again with a 450 px cap.
        if (titleWidth < titleLogoContainer.getMeasuredWidth()) {
            int widthSpec = MeasureSpec.makeMeasureSpec(titleWidth, MeasureSpec.AT_MOST);
            titleLogoContainer.measure(widthSpec, heightMeasureSpec);
        }
    }

    // Shifts the title/logo container so it does not overlap the visible side buttons
    @Override
    public final void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        if (titleLogoContainer.getVisibility() == VISIBLE) {

            int logoTop = titleLogoContainer.getTop();
            int logoBottom = titleLogoContainer.getBottom();

            if (rightButton.getVisibility() == VISIBLE) {
                int logoRight = titleLogoContainer.getRight();
                int buttonLeft = rightButton.getLeft();

                // With the container right edge at 700 and the button left at 650, both edges
                // shift 50 px left, so the container keeps its width.
                if (logoRight > buttonLeft) {
                    int logoLeft = titleLogoContainer.getLeft();
                    logoLeft -= logoRight - buttonLeft;
                    titleLogoContainer.layout(logoLeft, logoTop, buttonLeft, logoBottom);
                }
            }

            if (cancelButton.getVisibility() == VISIBLE) {
                int logoLeft = titleLogoContainer.getLeft();
                int cancelRight = cancelButton.getRight();

                // With the container left at 150 and the cancel button ending at 200, both edges
                // shift 50 px right; this reads the edges after any right-button shift above.
                if (logoLeft < cancelRight) {
                    int logoRight = titleLogoContainer.getRight();
                    logoRight += cancelRight - logoLeft;
                    titleLogoContainer.layout(cancelRight, logoTop, logoRight, logoBottom);
                }
            }
        }
    }
}
