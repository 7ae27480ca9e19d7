package com.qq.e.comm.compliance;

/**
 * Stand-in for the GDT (Tencent) ad SDK's download confirmation callback: the user's answer to
 * "download this app?".
 */
public interface DownloadConfirmCallBack {
    void onConfirm();

    void onCancel();
}
