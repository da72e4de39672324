/*
 * Builds a two-button confirm dialog for an ad's download and forwards each button press to the
 * caller's listener.
 */
package com.lannevel.union.sdk.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

import com.lannevel.union.sdk.model.AdInfo;

/**
 * 下载确认弹窗
 */
public final class UnionSDKDialog {
    public interface OnDownloadDialogBtnClickListener {
        void onCancel();

        void onDownload();
    }

    private UnionSDKDialog() {
    }

    /**
     * Builds, and does not show, the dialog that names the app to download.
     */
    public static Dialog showDownloadSureDialog(Context context, final OnDownloadDialogBtnClickListener listener, AdInfo adInfo) {
        // A null AdInfo or a null app name gives an empty name, so the message still builds, with
        // nothing between the quotes.
        String appName = adInfo == null || adInfo.defaultAppName == null ? "" : adInfo.defaultAppName;
        // AlertDialog dismisses itself after either button is pressed, so the listener does not
        // need to close it.
        return new AlertDialog.Builder(context)
                .setTitle("下载提示")
                .setMessage("确定下载“" + appName + "”吗？")
                .setNegativeButton("取消", (dialog, which) -> listener.onCancel())
                .setPositiveButton("下载", (dialog, which) -> listener.onDownload())
                .create();
    }
}
