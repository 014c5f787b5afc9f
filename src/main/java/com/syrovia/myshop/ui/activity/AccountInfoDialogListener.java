package com.syrovia.myshop.ui.activity;

import base.BaseDialog;
import dialogs.DialogListeners;

/**
 * Forwards dialog results to onExitConfirmed. The data must be a String or null, or a
 * ClassCastException is thrown.
 */
public final class AccountInfoDialogListener implements DialogListeners.DialogResultListener {

    public AccountInfoDialogListener() {}

    public AccountInfoDialogListener(int i) {}

    @Override
    public final void onDialogResult(BaseDialog dialog, int resultType, Object data) {
        AccountInfoActivity.onExitConfirmed(dialog, resultType, (String) data);
    }
}
