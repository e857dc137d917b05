/*
 * Screen where a driver enters an amount of credit to add; a TopUpCreditPresenter gets at its
 * progress container, amount field, success, error and payment method texts and add-credit button
 * through the TopUpCreditView getters. The bindings are only assigned in onCreate, so every getter
 * returns null until onCreate has run.
 */
package com.lanviren.taxi.newdriver.view.account;

import android.os.Bundle;
import android.view.WindowManager;

import bh.ButtonBinding;
import bh.ContainerBinding;
import bh.EditTextBinding;
import bh.TextFieldBinding;

import com.lanviren.taxi.driver.pinktaxiegypt.R;

import ij.ActivityModel;
import ij.ActivityPresenter;

import le.ContainerView;

import oh.BaseScreenActivity;

import pb.ListAdapters.ListViewHolder;

import rj.TopUpCreditPresenter;

import uk.TopUpCreditView;

import wh.ActivityLayouts;

/**
 * Each field is a binding around one view of the top_up_credit layout, created once in onCreate
 * and kept for the life of the activity.
 */
public class DriverTopUpCreditActivity extends BaseScreenActivity<ActivityPresenter, ActivityModel, ListViewHolder<?>> implements TopUpCreditView {
    public ContainerBinding progress;
    public EditTextBinding amountEdit;
    public TextFieldBinding successText;
    public TextFieldBinding errorText;
    public TextFieldBinding paymentMethodText;
    public ButtonBinding addCreditButton;

    @Override
    public final TopUpCreditPresenter createPresenter() {
        // The activity is passed in two argument positions, together with the dependency component
        // the base activity provides.
        return new TopUpCreditPresenter(this, this, getComponent());
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Asks the window to show the soft keyboard whenever this screen gets input focus, leaving
        // the amount field ready for typing.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        // The layout has to be in place before the bindings below, because each binding is built
        // from a view id in this layout.
        ActivityLayouts.setLayout(this, R.layout.top_up_credit);

        titleBar().setTitle(getString(R.string.TopUpCredit_Title));

        progress = new ContainerBinding<>(this, R.id.top_up_credit_progress);
        amountEdit = new EditTextBinding(this, R.id.top_up_credit_edit_amount);
        successText = new TextFieldBinding<>(this, R.id.top_up_credit_success);
        errorText = new TextFieldBinding<>(this, R.id.top_up_credit_error);
        paymentMethodText = new TextFieldBinding<>(this, R.id.top_up_credit_payment_method_text);
        addCreditButton = new ButtonBinding<>(this, R.id.top_up_credit_add_credit_button);
    }

    @Override
    public final ContainerView getProgress() {
        return progress;
    }

    @Override
    public final EditTextBinding getAmountEdit() {
        return amountEdit;
    }

    @Override
    public final TextFieldBinding getErrorText() {
        return errorText;
    }

    @Override
    public final TextFieldBinding getSuccessText() {
        return successText;
    }

    @Override
    public final TextFieldBinding getPaymentMethodText() {
        return paymentMethodText;
    }

    @Override
    public final ButtonBinding getAddCreditButton() {
        return addCreditButton;
    }
}
