/*
 * Screen for sending credit to another driver, showing the recipient's name, phone and plate
 * number with an amount, and taking an amount and notes as input. Widgets reach a presenter
 * through the SendCreditView getters, and all bindings are assigned in onCreate after the layout
 * is set, so the getters return null before then. The notes field is not exposed through a getter;
 * it is only wired to an EditTouchListener here.
 */
package com.lanviren.taxi.newdriver.view.account.transfer;

import android.os.Bundle;
import android.view.WindowManager;
import android.widget.EditText;

import am.EditTouchListener;

import bh.ButtonBinding;
import bh.EditTextBinding;
import bh.HelperBinding;
import bh.TextFieldBinding;

import com.lanviren.taxi.driver.pinktaxiegypt.R;

import ij.ActivityModel;
import ij.ActivityPresenter;

import oh.BaseScreenActivity;

import pb.ListAdapters.ListViewHolder;

import vk.SendCreditView;

import wh.ActivityLayouts;

public class DriverSendCreditActivity extends BaseScreenActivity<ActivityPresenter, ActivityModel, ListViewHolder<?>> implements SendCreditView {
    public static final int INITIAL_STATE = 0;

    /**
     * Bindings over views of the credit_transfer_send_credit layout, assigned once in onCreate.
     */
    public TextFieldBinding nameText;
    public TextFieldBinding phoneNumberText;
    public TextFieldBinding plateNumberText;
    /**
     * A read-only text binding for the amount, separate from the editable amountEdit field below.
     */
    public TextFieldBinding amountText;
    public EditTextBinding amountEdit;
    public HelperBinding helper;
    public ButtonBinding okButton;

   @Override
   public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
       ActivityLayouts.setLayout(this, R.layout.credit_transfer_send_credit);
       titleBar().setTitle(getString(R.string.SendCredit_Title));
       // Unlike the top-up screen, the keyboard starts hidden here, so it only appears once the
       // driver taps a field.
       getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

       nameText = new TextFieldBinding<>(this, R.id.credit_transfer_send_name);
       phoneNumberText = new TextFieldBinding<>(this, R.id.credit_transfer_send_phone_number);
       plateNumberText = new TextFieldBinding<>(this, R.id.credit_transfer_send_plate_number);
       amountText = new TextFieldBinding<>(this, R.id.credit_transfer_send_amount_text);
       amountEdit = new EditTextBinding(this, R.id.credit_transfer_send_edit_amount);
       // Built from the activity alone, with no view id, unlike the other bindings.
       helper = new HelperBinding(this);
       okButton = new ButtonBinding<>(this, R.id.credit_transfer_send_credit_ok);

       // The layout must contain an EditText with this id: another view type makes the cast throw,
       // and a missing view makes the next line fail on null.
       EditText notes = (EditText) findViewById(R.id.credit_transfer_send_edit_notes);
       notes.setOnTouchListener(new EditTouchListener(notes));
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
    public final TextFieldBinding getAmountText() {
        return amountText;
    }

    @Override
    public final EditTextBinding getAmountEdit() {
        return amountEdit;
    }

    @Override
    public final HelperBinding getHelper() {
        return helper;
    }

    @Override
    public final ButtonBinding getOkButton() {
        return okButton;
    }
}
