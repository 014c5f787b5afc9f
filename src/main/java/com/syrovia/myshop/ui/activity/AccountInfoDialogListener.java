package com.syrovia.myshop.ui.activity;

import base.BaseDialog;
import dialog.ListDialog;

/**
 * Forwards the exit list's pick to onExitConfirmed; the position and text are passed on as they
 * are.
 */
public final class AccountInfoDialogListener implements ListDialog.OnSelectListener<String> {

    public AccountInfoDialogListener() {}

    public AccountInfoDialogListener(int i) {}

    @Override
    public final void onSelected(BaseDialog dialog, int position, String data) {
        AccountInfoActivity.onExitConfirmed(dialog, position, data);
    }
}
