/*
 * Shows a payment-status icon in a given ImageView. Visibility goes through ViewUtils, while
 * enabled state, content description and click actions are ignored.
 */
package com.lanviren.taxi.newdriver.view;

import android.view.View;
import android.widget.ImageView;

import com.lanviren.taxi.driver.pinktaxiegypt.R;

import paymentstatus.DriverPaymentStatusView;

import java.util.function.Consumer;

import views.ValueView;

import utils.ViewUtils;

public final class StatusImagePresenter implements ValueView<DriverPaymentStatusView.PaymentStatus> {
    public final ImageView imageView;

    public StatusImagePresenter(ImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public void setVisible(boolean visible) {
        ViewUtils.setVisible(imageView, visible);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // do nothing
    }

    @Override
    public void setContentDescription(String contentDescription) {
        // do nothing
    }

    @Override
    public void setOnClickAction(Consumer<View> onClickAction) {
        // do nothing
    }

    @Override
    public void setValue(DriverPaymentStatusView.PaymentStatus paymentStatus) {
        int image;
        // A null status uses resource 0, which clears the image.
        if (paymentStatus == null) {
            image = 0;
        } else {
            switch (paymentStatus) {
                case success:
                    image = R.drawable.ic_success;
                    break;
                case error:
                case expired:
                    image = R.drawable.ic_error_red;
                    break;
                // Any other status returns without touching the view, so the image from the
                // previous call stays.
                default:
                    return;
            }
        }
        imageView.setImageResource(image);
    }
}
