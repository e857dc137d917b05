/*
 * Binds the payment-status screen's rate button. Hiding it uses INVISIBLE rather than GONE, so the
 * button keeps its place in the layout and the views around it do not move.
 */
package com.lanviren.taxi.newdriver.view;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

import bh.ButtonBinding;

import com.lanviren.taxi.driver.pinktaxiegypt.R;

public final class RateButtonPresenter extends ButtonBinding<Button> {
    public RateButtonPresenter(Activity context) {
        super(context, R.id.driver_payment_status_button_rate);
    }

    @Override
    public void setVisible(boolean visible) {
        view.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }
}
