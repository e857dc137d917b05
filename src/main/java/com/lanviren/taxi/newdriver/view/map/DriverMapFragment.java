/*
 * Map fragment that supplies a DriverMapPresenter, built from the host context, as its map
 * presenter.
 */
package com.lanviren.taxi.newdriver.view.map;

import cm.DriverMapPresenter;

import oh.BaseMapFragment;
import oh.MapPresenter;

public class DriverMapFragment extends BaseMapFragment {

    @Override
    public final MapPresenter createMapPresenter() {
        return new DriverMapPresenter(getHostContext());
    }
}
