/*
 * Result screen for a credit transfer, showing amount, recipient name, phone and plate number and
 * an error description, with ok, cancel and try-again buttons. The title's style is chosen by
 * CreditStatusTitleStyler from a TextStyleKind, and a presenter reaches every widget through the
 * SendCreditStatusView getters. Back presses go only to the BackHandler created in onCreate; the
 * default back behaviour is never called, so back alone never closes this screen.
 */
package com.lanviren.taxi.newdriver.view.account.transfer;

import android.os.Bundle;

import bh.BackHandler;
import bh.ButtonBinding;
import bh.TextFieldBinding;

import com.lanviren.taxi.driver.pinktaxiegypt.R;

import ij.ActivityModel;
import ij.ActivityPresenter;

import oh.BaseScreenActivity;

import le.ValueView;

import pb.ListAdapters.ListViewHolder;

import vk.SendCreditStatusView;

import wh.ActivityLayouts;

public class DriverSendCreditStatusActivity extends BaseScreenActivity<ActivityPresenter, ActivityModel, ListViewHolder> implements SendCreditStatusView {
    /**
     * Bindings over views of the credit_transfer_status layout, all assigned in onCreate.
     */
    public CreditStatusTitleStyler titleStyler;
    public TextFieldBinding amountText;
    public TextFieldBinding nameText;
    public TextFieldBinding phoneNumberText;
    public TextFieldBinding plateNumberText;
    public TextFieldBinding errorDescriptionText;
    public ButtonBinding okButton;
    public ButtonBinding cancelButton;
    public ButtonBinding tryAgainButton;
    /**
     * Holds the enabled flag and the onBack runnable read by onBackPressed; its owner can switch
     * back handling on or off at any time.
     */
    public BackHandler backHandler;

    @Override
   public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses ActivityLayouts.setContent here, where the two other account screens use setLayout.
        ActivityLayouts.setContent(this, R.layout.credit_transfer_status);

        // Created before the view bindings; onBackPressed dereferences it without a null check, so
        // it must exist before any back press.
        backHandler = new BackHandler();

       titleStyler = new CreditStatusTitleStyler(this);
       amountText = new TextFieldBinding<>(this, R.id.credit_transfer_status_amount);
       nameText = new TextFieldBinding<>(this, R.id.credit_transfer_status_name);
       phoneNumberText = new TextFieldBinding<>(this, R.id.credit_transfer_status_phone_number);
       plateNumberText = new TextFieldBinding<>(this, R.id.credit_transfer_status_plate_number);
       errorDescriptionText = new TextFieldBinding<>(this, R.id.credit_transfer_status_error_description);
       okButton = new ButtonBinding<>(this, R.id.credit_transfer_status_ok);
       cancelButton = new ButtonBinding<>(this, R.id.credit_transfer_status_cancel);
       tryAgainButton = new ButtonBinding<>(this, R.id.credit_transfer_status_try_again);
    }

    @Override
    public final CreditStatusTitleStyler getTitleStyler() {
        return titleStyler;
    }

    @Override
    public final TextFieldBinding getAmountText() {
        return amountText;
    }

    @Override
    public final TextFieldBinding getNameText() {
        return nameText;
    }

    @Override
    public final TextFieldBinding getPhoneNumberText() {
        return phoneNumberText;
    }

    @Override
    public final TextFieldBinding getPlateNumberText() {
        return plateNumberText;
    }

    @Override
    public final TextFieldBinding getErrorDescriptionText() {
        return errorDescriptionText;
    }

    @Override
    public final BackHandler getBackHandler() {
        return backHandler;
    }

    @Override
    public final ValueView getCancelButton() {
        return cancelButton;
    }

    @Override
    public final ButtonBinding getOkButton() {
        return okButton;
    }

    @Override
    public final ButtonBinding getTryAgainButton() {
        return tryAgainButton;
    }

    /**
     * Overrides back handling completely: super.onBackPressed is never called, so a back press
     * with the handler disabled does nothing.
     */
    @Override
    public final void onBackPressed() {
        // Back is only handled while the handler is enabled
        BackHandler handler = backHandler;
        if (handler.enabled) {
            // With no runnable set, an enabled handler simply swallows the back press.
            Runnable onBack = handler.onBack;
            if (onBack != null) {
                onBack.run();
            }
        }
    }
}
