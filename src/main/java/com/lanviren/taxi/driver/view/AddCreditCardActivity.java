/*
 * Runs the screen where a user enters a payment card and its billing details. It implements
 * AddCreditCardView: the setters here take values, hints, visibility, errors and progress state
 * and write them into the views. onCreate wires each input to an EditTextBinding whose value
 * listener, plus a focus listener on the EditText, hands user edits back to this activity.
 * startCardScanner opens card.io, and onActivityResult turns the scan into events sent through
 * sendAction, clearing the card first. Every setter uses fields assigned only in onCreate, so each
 * one depends on onCreate having run first.
 */
package com.lanviren.taxi.driver.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import bh.ButtonBinding;
import bh.EditTextBinding;
import bh.FieldFocusListener;
import bh.TextFieldBinding;

import card.CardNumberEvent;

import clicks.CameraClickListener;

import com.lanviren.taxi.driver.pinktaxiegypt.R;

import common.CvvEvent;
import common.TaggedEvent;

import ij.ActivityPresenter;

import io.card.payment.CardIOActivity;
import io.card.payment.CreditCard;

import payout.CardExpiryEvent;

import actions.ActivityAction;
import actions.DniFocusListener;
import actions.FieldAction;
import actions.FocusCallback;
import actions.FocusListener;
import actions.TextChangeAction;
import actions.ValueChangeAction;

import addcard.AddCardAction;
import addcard.AddCreditCardView;
import addcard.CardError;

import oh.BaseScreenActivity;
import base.ProgressDialog;

import pb.SelectItemModel;

import wh.ActivityLayouts;

import events.ClearCardEvent;

import dialog.CancelListener;

import listener.DebouncedClickListener;

import navigation.NavigationAction;

public class AddCreditCardActivity
        extends BaseScreenActivity<ActivityPresenter, SelectItemModel, AddCreditCardView.Model>
        implements AddCreditCardView {

    /**
     * Only one of these two is visible at a time while a message is shown; showMessage picks
     * which.
     */
    public TextView successMessageText;
    public TextView errorMessageText;

    /**
     * The presenter-facing wrappers: values and visibility go through these, while the raw
     * EditText fields below are used for hints and cursor placement.
     */
    public EditTextBinding cardNumberField;
    public EditTextBinding expireDateField;
    public EditTextBinding cvvField;
    public EditTextBinding postalCodeField;
    public EditTextBinding cardHolderNameField;
    public EditTextBinding cardHolderEmailField;
    public EditTextBinding cardHolderDniField;
    public TextFieldBinding billingAddressField;
    public EditTextBinding payerNameField;
    public ButtonBinding countryField;
    public EditTextBinding cityField;
    public EditTextBinding streetAddress1Field;
    /**
     * Raw views looked up in onCreate; each editable one is also wrapped by the matching binding
     * above.
     */
    public EditText cardNumberEdit;
    public EditText expireDateEdit;
    public EditText cvvEdit;
    public EditText postalCodeEdit;
    public EditText cardHolderNameEdit;
    public EditText cardHolderEmailEdit;
    public EditText cardHolderDniEdit;
    public ViewGroup countryButton;
    public TextView countryText;
    public EditText cityEdit;
    public EditText streetAddress1Edit;
    public EditText payerNameEdit;

    /**
     * Built on the first showProgress(true) and then reused for later calls.
     */
    public ProgressDialog progressDialog;

    public Button addButton;

    /**
     * Hidden with GONE rather than INVISIBLE, so it takes no layout space when not wanted.
     */
    public View skipButton;

    @Override
    public final void setPayerNameHint(String text) {
        payerNameEdit.setHint(text);
    }

    @Override
    public final void setPayerName(String value, boolean visible) {
        payerNameField.setValue(value);
        payerNameField.setVisible(visible);
    }

    @Override
    public final void setBillingAddress(String value, boolean visible) {
        billingAddressField.setValue(value);
        billingAddressField.setVisible(visible);
    }

    @Override
    public final void setCountry(String value, boolean visible) {
        // The text goes to countryText but visibility goes to countryField, because that binding
        // wraps the whole country button group, not the label.
        countryText.setText(value);
        countryField.setVisible(visible);
    }

    @Override
    public final void setCityHint(String text) {
        cityEdit.setHint(text);
    }

    @Override
    public final void setCity(String value, boolean visible) {
        cityField.setValue(value);
        cityField.setVisible(visible);
        // Placed after setValue so the cursor ends up after the new text rather than wherever
        // setting the value left it.
        moveCursorToEnd(cityEdit);
    }

    @Override
    public final void setStreetAddressHint(String text) {
        streetAddress1Edit.setHint(text);
    }

    @Override
    public final void setStreetAddress(String value, boolean visible) {
        streetAddress1Field.setValue(value);
        streetAddress1Field.setVisible(visible);
        moveCursorToEnd(streetAddress1Edit);
    }

    @Override
    public final void setCardHolderDni(String value, boolean visible) {
        cardHolderDniField.setValue(value);
        cardHolderDniField.setVisible(visible);
        moveCursorToEnd(cardHolderDniEdit);
    }

    @Override
    public final void setCardHolderEmail(String value, boolean visible) {
        cardHolderEmailField.setValue(value);
        cardHolderEmailField.setVisible(visible);
        moveCursorToEnd(cardHolderEmailEdit);
    }

    @Override
    public final void setCvv(String text) {
        cvvField.setValue(text);
        cvvEdit.setSelection(cvvEdit.getText().length());
    }

    @Override
    public final void setPostalCode(String value, String country, boolean visible) {
        postalCodeField.setValue(value);
        // The country travels with the postal code as the binding's secondary value, in the same
        // call that sets the code.
        postalCodeField.setSecondaryValue(country);
        postalCodeField.setVisible(visible);
        moveCursorToEnd(postalCodeEdit);
    }

    @Override
    public final void setCardHolderName(String value, boolean visible) {
        cardHolderNameField.setValue(value);
        cardHolderNameField.setVisible(visible);
        moveCursorToEnd(cardHolderNameEdit);
    }

    @Override
    public final void setCardNumber(String value) {
        // When the incoming value equals what is already shown, text and cursor are left
        // untouched.
        if (!cardNumberEdit.getText().toString().equals(value)) {
            int oldCursorPos = cardNumberEdit.getSelectionStart();
            // A cursor at the end is marked with -1 so that it follows the end of the new text.
            // For example, with "4111" and the cursor at 4, a new value "4111 1" puts it at 6;
            // with the cursor at 2, it stays at 2.
            if (oldCursorPos == cardNumberEdit.getText().length()) {
                oldCursorPos = -1;
            }
            cardNumberField.setValue(value);
            if (oldCursorPos == -1) {
                oldCursorPos = cardNumberEdit.getText().length();
            }
            cardNumberEdit.setSelection(oldCursorPos, oldCursorPos);
        }
    }

    @Override
    public final void setExpireDate(String text) {
        // Uses the same end-of-text rule as setCardNumber, but with no equality check, so the
        // value is always rewritten; a null value becomes an empty field.
        int oldCursorPos = expireDateEdit.getSelectionStart();
        if (oldCursorPos == expireDateEdit.getText().length()) {
            oldCursorPos = -1;
        }
        expireDateField.setValue(text == null ? "" : text);
        if (oldCursorPos == -1) {
            oldCursorPos = expireDateEdit.getText().length();
        }
        expireDateEdit.setSelection(oldCursorPos, oldCursorPos);
    }

    @Override
    public final void showCardError(CardError error) {
        // Each of the four listed errors maps to its own toast string; any other CardError returns
        // without showing anything.
        int message;
        switch (error) {
            case INVALID_CARD_NUMBER:
                message = R.string.AddCreditCard_Toast_NumberInvalid;
                break;
            case INVALID_EXPIRE_DATE:
                message = R.string.AddCreditCard_Toast_ExpiryDateInvalid;
                break;
            case INVALID_CVV:
                message = R.string.AddCreditCard_Toast_CvvInvalid;
                break;
            case INVALID_POSTAL_CODE:
                message = R.string.AddCreditCard_Toast_ZipCodeInvalid;
                break;
            default:
                return;
        }

        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    @Override
    public final void setAddButtonEnabled(boolean enabled) {
        addButton.setEnabled(enabled);
    }

    @Override
    public final void setFieldsEnabled(boolean enabled) {
        // Only the seven card and holder fields are toggled; address, city, country and payer name
        // keep their enabled state.
        cardNumberField.setEnabled(enabled);
        expireDateField.setEnabled(enabled);
        cvvField.setEnabled(enabled);
        postalCodeField.setEnabled(enabled);
        cardHolderNameField.setEnabled(enabled);
        cardHolderEmailField.setEnabled(enabled);
        cardHolderDniField.setEnabled(enabled);
    }

    @Override
    public final void resetCardNumberInput() {
        cardNumberField.reset();
        // After clearing the number, the keyboard is requested, undoing the hidden state that
        // onCreate set.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    @Override
    public final void setSkipVisible(boolean visible) {
        skipButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public final void startCardScanner() {
        // Opens card.io with manual entry suppressed, the app theme kept and the logo hidden.
        // Expiry is scanned, but expiry, CVV and postal code are not required. Request code 1 is
        // the one that onActivityResult checks for.
        Intent scanIntent = new Intent(this, CardIOActivity.class);
        scanIntent.putExtra("io.card.payment.suppressManual", true);
        scanIntent.putExtra("io.card.payment.keepApplicationTheme", true);
        scanIntent.putExtra("io.card.payment.intentSenderIsPayPal", false);
        scanIntent.putExtra("io.card.payment.requireExpiry", false);
        scanIntent.putExtra("io.card.payment.scanExpiry", true);
        scanIntent.putExtra("io.card.payment.requireCVV", false);
        scanIntent.putExtra("io.card.payment.requirePostalCode", false);
        scanIntent.putExtra("io.card.payment.hideLogo", true);

        startActivityForResult(scanIntent, 1);
    }

    @Override
    public final void showProgress(boolean visible) {
        if (visible) {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(this);
                // Not cancelable, so the dialog cannot be dismissed by the user; its message is
                // set once, on creation.
                progressDialog.setCancelable(false);
                progressDialog.cancelListener = new CancelListener(13, this);
                progressDialog.setMessage(getString(R.string.AddCreditCard_Progress));
            }
            progressDialog.show(this);
        } else {
           // The null check covers a hide request that arrives before any show has built the
           // dialog.
           if (progressDialog != null) {
               progressDialog.dismiss();
           }
        }
    }

    @Override
    public final void showMessage(String messageText, boolean success) {
        // A null message hides both views.
        if (messageText == null) {
            successMessageText.setVisibility(View.GONE);
            errorMessageText.setVisibility(View.GONE);
            return;
        }

        // Exactly one view is made visible and only that one gets the new text; the hidden one
        // keeps whatever it held before.
        successMessageText.setVisibility(success ? View.VISIBLE : View.GONE);
        errorMessageText.setVisibility(success ? View.GONE : View.VISIBLE);

        (success ? successMessageText : errorMessageText).setText(messageText);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, or they would find nothing.
        ActivityLayouts.setLayout(this, R.layout.add_credit_card);

        titleBar().setDisplayHomeAsUpEnabled(true);
        ActivityLayouts.setUp(this, new NavigationAction(2, this));

        titleBar().setTitle(getString(R.string.AddCreditCard_Title));

        // The keyboard stays hidden on entry; resetCardNumberInput is what asks for it again.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        cardNumberEdit = (EditText) findViewById(R.id.add_card_number);
        cardNumberField = new EditTextBinding(cardNumberEdit);
        // Each editable field gets a value listener on its binding and, except the card number, a
        // focus listener on its EditText, each holding this activity so edits flow back from here.
        cardNumberField.valueListener = new ValueChangeAction(this, 1);

        expireDateEdit = (EditText) findViewById(R.id.add_card_expire_date);
        expireDateEdit.setOnFocusChangeListener(new FocusListener(this, 1));
        expireDateField = new EditTextBinding(expireDateEdit);
        expireDateField.valueListener = new FieldAction(this, 2);

        cvvEdit = (EditText) findViewById(R.id.add_card_cvv);
        cvvEdit.setOnFocusChangeListener(new FocusCallback(this, 2));
        cvvField = new EditTextBinding(cvvEdit);
        cvvField.valueListener = new ValueChangeAction(this, 2);

        postalCodeEdit = (EditText) findViewById(R.id.add_card_postal_code);
        postalCodeEdit.setOnFocusChangeListener(new FocusListener(this, 2));
        postalCodeField = new EditTextBinding(postalCodeEdit);
        postalCodeField.valueListener = new FieldAction(this, 3);

        cardHolderNameEdit = (EditText) findViewById(R.id.add_card_card_holder_name);
        cardHolderNameEdit.setOnFocusChangeListener(new FocusCallback(this, 3));
        cardHolderNameField = new EditTextBinding(cardHolderNameEdit);
        cardHolderNameField.valueListener = new ValueChangeAction(this, 3);

        cardHolderEmailEdit = (EditText) findViewById(R.id.add_card_card_holder_email);
        cardHolderEmailEdit.setOnFocusChangeListener(new FieldFocusListener(2, this));
        cardHolderEmailField = new EditTextBinding(cardHolderEmailEdit);
        cardHolderEmailField.valueListener = new ActivityAction(this, 0);

        cardHolderDniEdit = (EditText) findViewById(R.id.add_card_card_holder_dni);
        cardHolderDniEdit.setOnFocusChangeListener(new DniFocusListener(this));
        cardHolderDniField = new EditTextBinding(cardHolderDniEdit);
        cardHolderDniField.valueListener = new TextChangeAction(this, 0);

        // Billing address is display-only: it is bound to a TextView with no listener.
        billingAddressField = new TextFieldBinding<>(
                (TextView) findViewById(R.id.add_card_billing_address));

        countryButton = (ViewGroup) findViewById(R.id.add_card_country_button);
        countryText = (TextView) findViewById(R.id.add_card_country_text);
        countryField = new ButtonBinding<>(countryButton);
        // The country is picked by tapping a button, not by typing, so it gets a click listener
        // rather than a value listener.
        countryField.setListener(new AddCardAction(28, this));

        cityEdit = (EditText) findViewById(R.id.add_card_city);
        cityEdit.setOnFocusChangeListener(new FocusCallback(this, 0));
        cityField = new EditTextBinding(cityEdit);
        cityField.valueListener = new ValueChangeAction(this, 0);

        streetAddress1Edit = (EditText) findViewById(R.id.add_card_street_address1);
        streetAddress1Edit.setOnFocusChangeListener(new FocusListener(this, 0));
        streetAddress1Field = new EditTextBinding(streetAddress1Edit);
        streetAddress1Field.valueListener = new FieldAction(this, 0);

        payerNameEdit = (EditText) findViewById(R.id.add_card_payer_name);
        payerNameEdit.setOnFocusChangeListener(new FocusCallback(this, 1));
        payerNameField = new EditTextBinding(payerNameEdit);
        payerNameField.valueListener = new TextChangeAction(this, 1);

        addButton = (Button) findViewById(R.id.add_card_add_button);
        // The Add and Skip clicks reach their actions only through DebouncedClickListener
        // wrappers.
        addButton.setOnClickListener(new DebouncedClickListener(new FieldAction(this, 1)));

        skipButton = findViewById(R.id.add_card_skip_button);
        skipButton.setOnClickListener(new DebouncedClickListener(new ActivityAction(this, 1)));

        successMessageText = (TextView) findViewById(R.id.add_card_message_success);
        errorMessageText = (TextView) findViewById(R.id.add_card_message_error);

        View cameraView = findViewById(R.id.add_card_camera);
        // Forced visible here whatever the layout declares; tapping it goes to
        // CameraClickListener.
        cameraView.setVisibility(View.VISIBLE);
        cameraView.setOnClickListener(new CameraClickListener(1, this));
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 1 with a card.io scan result is handled; a return with no data or without
        // that extra sends nothing.
        if (requestCode == 1 && data != null && data.hasExtra("io.card.payment.scanResult")) {
            // The clear goes first so that expiry, CVV or postal code left from earlier entry are
            // not kept when the scan lacks them.
            sendAction(new ClearCardEvent(6));
            CreditCard scanResult = data.getParcelableExtra("io.card.payment.scanResult");
            // The number is always sent, while expiry, CVV and postal code are sent only when the
            // scan produced them.
            sendAction(new CardNumberEvent(1, scanResult));
            if (scanResult.isExpiryValid()) {
                sendAction(new CardExpiryEvent(3, scanResult));
            }
            if (scanResult.cvv != null) {
                sendAction(new CvvEvent(8, scanResult));
            }
            if (scanResult.postalCode != null) {
                sendAction(new TaggedEvent(25, scanResult));
            }
        }
    }

    /**
     * Putting the selection at the text length places the cursor after the last character; empty
     * text gives position 0.
     */
    public static void moveCursorToEnd(EditText editText) {
        editText.setSelection(editText.getText().length());
    }
}
