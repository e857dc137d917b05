/*
 * Wraps an amount EditText as a button binding whose "done" action is the keyboard's done input,
 * not a click. The same callback is registered with both an editor-action listener and a key
 * listener. Visibility requests are ignored, so the field always stays shown.
 */
package com.lanviren.taxi.newdriver.view;

import android.widget.EditText;

import bh.ButtonBinding;

import keyboard.DoneEditorActionListener;
import keyboard.DoneKeyListener;

public final class AmountEditPresenter extends ButtonBinding<EditText> {
    public AmountEditPresenter(EditText amountEdit) {
        super(amountEdit);
    }

    @Override
    public void setDoneAction(Runnable callback) {
        view.setOnEditorActionListener(new DoneEditorActionListener(callback));
        view.setOnKeyListener(new DoneKeyListener(callback));
    }

    @Override
    public void setVisible(boolean visible) {
        // do nothing
    }
}
