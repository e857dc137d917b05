/*
 * Builds the payment-status screen: status text and image, passenger name and avatar, header, and
 * rate button. Each is created as a binding in onCreate and handed out through the
 * DriverPaymentStatusView getters. The layout must be set before the bindings are made, because
 * they look up views in it. Every getter returns null if called before onCreate.
 */
package com.lanviren.taxi.newdriver.view;

import android.os.Bundle;
import android.widget.ImageView;

import bh.HeaderBinding;
import bh.TextFieldBinding;

import com.lanviren.taxi.driver.pinktaxiegypt.R;
import com.lanviren.taxi.driver.widget.UserAvatarView;

import dm.AvatarBinding;

import paymentstatus.DriverPaymentStatusView;

import ij.ActivityModel;
import ij.ActivityPresenter;

import oh.BaseScreenActivity;

import pb.ListAdapters.ListViewHolder;

import wh.ActivityLayouts;

public class DriverPaymentStatusActivity extends BaseScreenActivity<
        ActivityPresenter,
        ActivityModel,
        ListViewHolder<?>>

        implements DriverPaymentStatusView {

    public TextFieldBinding namePresenter;
    public TextFieldBinding statusPresenter;
    public StatusImagePresenter statusImagePresenter;
    public AvatarBinding avatarPresenter;
    public HeaderBinding headerPresenter;
    public RateButtonPresenter rateButtonPresenter;

    @Override
    public HeaderBinding getHeaderPresenter() {
        return headerPresenter;
    }

    @Override
    public TextFieldBinding getNamePresenter() {
        return namePresenter;
    }

    @Override
    public TextFieldBinding getStatusPresenter() {
        return statusPresenter;
    }

    @Override
    public AvatarBinding getAvatarPresenter() {
        return avatarPresenter;
    }

    @Override
    public StatusImagePresenter getStatusImagePresenter() {
        return statusImagePresenter;
    }

    @Override
    public RateButtonPresenter getRateButtonPresenter() {
        return rateButtonPresenter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Sets the content layout that all later lookups in this method rely on.
        ActivityLayouts.setLayout(this, R.layout.driver_payment_status);

        statusPresenter = new TextFieldBinding<>(this, R.id.driver_payment_status_status);
        // The image view is found here and passed in, because StatusImagePresenter takes a view
        // rather than looking it up.
        ImageView statusImage = (ImageView) findViewById(R.id.driver_payment_status_image);
        statusImagePresenter = new StatusImagePresenter(statusImage);
        namePresenter = new TextFieldBinding<>(this, R.id.driver_payment_status_name);
        // The cast requires the layout's passenger-photo view to be a UserAvatarView. Otherwise a
        // ClassCastException is thrown here.
        UserAvatarView passengerPhoto = (UserAvatarView)
                findViewById(R.id.driver_payment_status_passenger_photo);
        avatarPresenter = new AvatarBinding(passengerPhoto);
        // The header and rate button are given the activity itself and find their own views in the
        // layout set above.
        headerPresenter = new HeaderBinding<>(this);
        rateButtonPresenter = new RateButtonPresenter(this);
    }
}
