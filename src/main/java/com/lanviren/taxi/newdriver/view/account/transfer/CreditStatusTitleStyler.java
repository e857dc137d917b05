/*
 * Picks the style resource for the credit transfer status title: the first two TextStyleKind
 * ordinals get the large green style, the third the large red one, and any other ordinal gets 0.
 */
package com.lanviren.taxi.newdriver.view.account.transfer;

import android.app.Activity;

import bh.StyledTextRef;

import com.lanviren.taxi.driver.pinktaxiegypt.R;

import le.TextStyle;

public final class CreditStatusTitleStyler extends StyledTextRef {

    public CreditStatusTitleStyler(Activity activity) {
        super(activity, R.id.credit_transfer_status_title_text);
    }

    @Override
    public final int getStyleRes(TextStyle.TextStyleKind textStyleKind) {
        // Matching on ordinal ties these cases to the declaration order of TextStyleKind, so
        // reordering that enum changes which colour each kind gets.
        switch (textStyleKind.ordinal()) {
            case 0:
            case 1:
                return R.style.style_text_large_green_deprecated;

            case 2:
                return R.style.style_text_large_red_deprecated;
        }

        return 0;
    }
}
