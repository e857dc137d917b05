/*
 * Shows the payout screen's title, navigation icon, action button and status line, and supplies
 * the list item layouts that the base payout activity uses. onCreate inflates a detached footer
 * layout and keeps its status text view. setStatus writes to that text view, so it needs onCreate
 * to have run first. The other overrides each set one title-bar or button property, or return a
 * fixed layout or view.
 */
package com.lanviren.taxi.driver.view;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanviren.taxi.driver.pinktaxiegypt.R;

import payout.PayoutView;

public class DriverPayoutActivity extends BaseDriverPayoutActivity implements PayoutView {
    public TextView statusView;
    public ViewGroup footerView;

    public DriverPayoutActivity() {
    }

    @Override
    public void setErrorMessage(String message) {
    }

    /**
     * A null text hides the line. A null status leaves the current style and icon as they are. Any
     * non-null status resets both, so a status with no case of its own gets the dark style and no
     * icon.
     */
    @Override
    public void setStatus(String text, PayoutStatus status) {
        statusView.setText(text);
        statusView.setVisibility(text == null ? View.GONE : View.VISIBLE);
        if (status != null) {
            int textStyle = R.style.style_text_dark;
            // Zero means no drawable. Passing it at the left slot below removes any icon from an
            // earlier status, so changing from approved to error drops the checkmark.
            int imageResource = 0;
            switch (status) {
                case approved:
                    textStyle = R.style.new_style_text_success_green;
                    imageResource = R.drawable.ic_checkmark_green;
                    break;
                case error:
                    textStyle = R.style.new_style_text_error;
                    imageResource = 0;
                    break;
            }
            // The single-argument setTextAppearance exists only from API 23 (M). Older devices
            // need the overload that also takes a Context.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                //noinspection deprecation
                statusView.setTextAppearance(this, textStyle);
            } else {
                statusView.setTextAppearance(textStyle);
            }
            statusView.setCompoundDrawablesWithIntrinsicBounds(imageResource, 0, 0, 0);
        }
    }

    @Override
    public void setNavigationState(NavigationType navigationType, ButtonState buttonState) {
        // The icon is set before the button switch, so it changes even when the button state is
        // left alone.
        String navigationIcon = navigationType == NavigationType.BACK ? "ARROW_LEFT" : "CROSS";
        titleBar().setHomeAsUpIndicator(core.ui.Icons.getIcon(navigationIcon));

        int buttonText;
        switch (buttonState) {
            case edit:
                buttonText = R.string.Payout_Button_Edit;
                break;
            case save:
                buttonText = R.string.Payout_Button_Save;
                break;
            // Any state other than edit or save returns here and leaves the action button's text
            // unchanged.
            default:
                return;
        }
        getActionButton().setValue(getString(buttonText));
    }

    @Override
    public void setButtonVisible(boolean visible) {
        getActionButton().setVisible(visible);
    }

    /**
     * Hands back the footer inflated in onCreate. It is null until onCreate runs.
     */
    @Override
    public View getHeaderView() {
        return footerView;
    }

    @Override
    public int getImageItemLayout() {
        return R.layout.payout_image_list_item;
    }

    @Override
    public int getTextItemLayout() {
        return R.layout.payout_text_list_item;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        titleBar().setTitle(getString(R.string.Payout_Title));

        // The layout is inflated with no parent, and the view found inside it is kept for
        // setStatus.
        footerView = (ViewGroup) View.inflate(this, R.layout.payout_footer, null);
        statusView = (TextView) footerView.findViewById(R.id.payout_status);
    }
}
