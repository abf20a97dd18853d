package app.dialog;

import base.BaseDialog;

/**
 * Callback for the confirm and cancel buttons of a MessageDialog.
 */
public interface ResultCallback {
    /**
     * 确定事件
     */
    void onConfirm(BaseDialog dialog);

    /**
     * 取消事件
     */
    void onCancel(BaseDialog dialog);
}
