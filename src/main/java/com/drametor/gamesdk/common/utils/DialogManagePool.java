/*
 * A process-wide singleton keeps the current ProgressDialog in one field. Showing dismisses any
 * earlier dialog first, and dismissing clears the field, so repeated dismiss calls do nothing.
 */
package com.drametor.gamesdk.common.utils;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * Keeps at most one loading dialog on screen.
 */
public class DialogManagePool {

    private static final DialogManagePool INSTANCE = new DialogManagePool();

    private ProgressDialog mLoadingDialog;

    public static DialogManagePool getInstance() {
        return INSTANCE;
    }

    public void showLoadingDialog(Activity activity) {
        dismissLoadingDialog();
        mLoadingDialog = ProgressDialog.show(activity, null, "加载中...");
    }

    public void dismissLoadingDialog() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }
    }
}
