/*
 * Drives the turn-on screen: a title, an icon, a message, and positive and negative buttons,
 * handed to the TurnOnPresenter through the TurnOnView getters. onCreate sets the layout and then
 * creates each binding, and the getters return null before that. The back key is overridden to do
 * nothing, so the user leaves this screen only through actions the presenter attaches to the
 * buttons.
 */
package com.lanviren.taxi.newdriver.view;

import android.os.Bundle;

import bh.ButtonBinding;
import bh.TextFieldBinding;

import com.lanviren.taxi.driver.pinktaxiegypt.R;

import oh.BaseScreenActivity;

import pb.ListAdapters.ListViewHolder;
import pb.SelectItemModel;
import screens.TurnOnPresenter;

import wh.ActivityLayouts;

import turnon.TurnOnView;

public class TurnOnActivity extends BaseScreenActivity<
        TurnOnPresenter,
        SelectItemModel,
        ListViewHolder
        >
        implements TurnOnView {

    public TextFieldBinding titlePresenter;
    public IconPresenter iconPresenter;
    public TextFieldBinding messagePresenter;
    public ButtonBinding positiveButton;
    public ButtonBinding negativeButton;

    /**
     * super is not called, so the back key does not finish the activity.
     */
    @Override
    public void onBackPressed() {
        // Back navigation is ignored on this screen
    }

    @Override
    public ButtonBinding getPositiveButton() {
        return positiveButton;
    }

    @Override
    public TextFieldBinding getTitlePresenter() {
        return titlePresenter;
    }

    @Override
    public TextFieldBinding getMessagePresenter() {
        return messagePresenter;
    }

    @Override
    public IconPresenter getIconPresenter() {
        return iconPresenter;
    }

    @Override
    public ButtonBinding getNegativeButton() {
        return negativeButton;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout has to be in place before the bindings below, which look up their views in
        // it.
        ActivityLayouts.setLayout(this, R.layout.turn_on_page);

        titlePresenter = new TextFieldBinding<>(this, R.id.turn_on_page_title);
        // The icon binding takes the activity as its container rather than a view id.
        iconPresenter = new IconPresenter(this);
        messagePresenter = new TextFieldBinding<>(this, R.id.turn_on_page_message);
        positiveButton = new ButtonBinding<>(this, R.id.turn_on_page_positive_button);
        negativeButton = new ButtonBinding<>(this, R.id.turn_on_page_negative_button);
    }
}
