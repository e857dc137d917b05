/*
 * Binds the enter-amount screen's amount field and currency label and exposes them to the
 * EnterAmountView contract. onCreate sets the layout first, because the bindings look up views
 * inside it. The getters return null until then.
 */
package com.lanviren.taxi.newdriver.view;

import android.os.Bundle;
import android.widget.EditText;

import bh.EditTextBinding;
import bh.TextFieldBinding;

import com.lanviren.taxi.driver.pinktaxiegypt.R;

import ij.ActivityModel;
import ij.ActivityPresenter;

import oh.BaseScreenActivity;

import pb.ListAdapters.ListViewHolder;

import wh.ActivityLayouts;

import enteramount.EnterAmountView;

public class DriverEnterAmountActivity extends BaseScreenActivity <
        ActivityPresenter,
        ActivityModel,
        ListViewHolder<?>>

        implements EnterAmountView {

    public EditTextBinding amountPresenter;
    public AmountEditPresenter amountEditPresenter;
    public TextFieldBinding currencyPresenter;

    @Override
    public TextFieldBinding getCurrencyPresenter() {
        return currencyPresenter;
    }

    @Override
    public EditTextBinding getAmountPresenter() {
        return amountPresenter;
    }

    @Override
    public AmountEditPresenter getAmountEditPresenter() {
        return amountEditPresenter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActivityLayouts.setLayout(this, R.layout.driver_enter_amount);

        EditText amount = (EditText) findViewById(R.id.driver_amount_edit);
        // The same EditText is wrapped twice. One binding handles its value, and the other turns
        // the keyboard's done action into a callback.
        amountPresenter = new EditTextBinding(amount);
        amountEditPresenter = new AmountEditPresenter(amount);
        // The currency label is looked up in this activity by its id.
        currencyPresenter = new TextFieldBinding<>(this, R.id.drover_amount_currency);

    }
}
