/*
 * Builds the registration-completed screen: a message, an OK button, a switch-account button, and
 * a progress dialog that the presenter shows and hides through a container-view adapter. onCreate
 * sets the layout and creates the dialog and bindings. Everything handed out by the getters
 * depends on those fields being set first.
 */
package com.lanviren.taxi.newdriver.view;

import android.os.Bundle;

import bh.ButtonBinding;
import bh.TextFieldBinding;

import com.lanviren.taxi.driver.pinktaxiegypt.R;

import ij.ActivityModel;
import ij.ActivityPresenter;

import registration.RegistrationCompletedView;

import views.ContainerView;

import oh.BaseScreenActivity;
import base.ProgressDialog;

import wh.ActivityLayouts;

import pb.ListAdapters.ListViewHolder;

public class DriverRegistrationCompletedActivity extends BaseScreenActivity <
        ActivityPresenter,
        ActivityModel,
        ListViewHolder<?>>

        implements RegistrationCompletedView {

    public TextFieldBinding messageView;
    public ButtonBinding okButton;
    public ButtonBinding switchAccountButton;
    public ProgressDialog progressDialog;

    @Override
    public ButtonBinding getOkButton() {
        return okButton;
    }

    @Override
    public ButtonBinding getSwitchAccountButton() {
        return switchAccountButton;
    }

    @Override
    public TextFieldBinding getMessageView() {
        return messageView;
    }

    /**
     * Each call returns a new adapter, but all of them drive the single dialog created in
     * onCreate. setVisible(true) shows it over this activity, and setVisible(false) dismisses it.
     * Enabled state and content description are ignored.
     */
    @Override
    public ContainerView getProgressDialog() {
        return new ContainerView() {
            @Override
            public void setVisible(boolean visible) {
                if (visible) {
                    progressDialog.show(DriverRegistrationCompletedActivity.this);
                } else {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void setEnabled(boolean enabled) {
                // do nothing
            }

            @Override
            public void setContentDescription(String contentDescription) {
                // do nothing
            }
        };
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActivityLayouts.setLayout(this, R.layout.registration_completed);

        // The dialog is non-cancelable and shows the general progress message. It exists only
        // after onCreate, so the adapter above must not be used earlier.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.General_Progress));
        progressDialog.setCancelable(false);

        messageView = new TextFieldBinding<>(this, R.id.register_completed_message);
        okButton = new ButtonBinding<>(this, R.id.register_completed_ok_button);
        // Both buttons are bound by id within this activity's layout.
        switchAccountButton =
                new ButtonBinding<>(this, R.id.register_completed_switch_account_button);
    }
}
