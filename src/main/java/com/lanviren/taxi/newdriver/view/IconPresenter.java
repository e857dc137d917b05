/*
 * Maps an icon name to a drawable on the turn-on screen's image view, using ic_location for
 * "location" and ic_attention for every other name.
 */
package com.lanviren.taxi.newdriver.view;

import android.app.Activity;
import android.widget.ImageView;

import bh.IconBinding;

import com.lanviren.taxi.driver.pinktaxiegypt.R;

public final class IconPresenter extends IconBinding<ImageView> {
    public IconPresenter(Activity container) {
        super(container);
    }

    @Override
    public void setValue(String iconName) {
        int resource;
        // The default label sits with the "attention" case, so an unknown name such as "map" falls
        // through to ic_attention. A null name throws NullPointerException here, because switching
        // on a null String does.
        switch (iconName) {
            default:
            case "attention":
                resource = R.drawable.ic_attention;
                break;

            case "location":
                resource = R.drawable.ic_location;
                break;
        }

        view.setImageResource(resource);
    }
}
