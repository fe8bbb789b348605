/*
 * Confirmation dialog built as a DialogFragment. The setters only store the title, message, button
 * texts, cancel visibility and listener in fields. onCreateDialog reads those fields into an
 * AlertDialog when the dialog is shown, so the setters must be called before show. Button clicks
 * reach the listener with flag and requestCode both 0.
 */
package com.example.kingnew.util.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.example.kingnew.R;

/**
 * 通用提示框：标题（可无）、内容、确定与取消按钮。点任一按钮都会关闭对话框，再通知 listener。
 * setMessage/setContent、setOkText/setConfirmText、hideCancel/hideCancelButton/setSingleButton 各是同一件事。
 */
public class CommonDialog extends DialogFragment {
    public static final String TAG = "CommonDialog";

    private String title;
    private String message;
    private String okText;
    private String cancelText;
    /**
     * Defaults to true. The three hide methods only ever set it to false, so the cancel button
     * cannot be turned back on for the same instance.
     */
    private boolean showCancel = true;
    private CommonDialogListener listener;

    /**
     * This class always passes 0 for both flag and requestCode, so a listener serving several
     * dialogs cannot tell them apart by these values.
     */
    public interface CommonDialogListener {
        void commonDialogBtnOkListener(int flag, int requestCode);

        void commonDialogBtnCancelListener(int flag, int requestCode);
    }

    public static CommonDialog newInstance() {
        return new CommonDialog();
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setContent(String content) {
        setMessage(content);
    }

    public void setOkText(String okText) {
        this.okText = okText;
    }

    public void setConfirmText(String confirmText) {
        setOkText(confirmText);
    }

    public void setCancelText(String cancelText) {
        this.cancelText = cancelText;
    }

    public void hideCancel() {
        showCancel = false;
    }

    public void hideCancelButton() {
        hideCancel();
    }

    public void setSingleButton() {
        hideCancel();
    }

    public void setListener(CommonDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Null button texts fall back to the util_confirm and util_cancel strings.
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext())
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(okText != null ? okText : getString(R.string.util_confirm),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The listener is optional; without it, a click only closes the
                                // dialog.
                                if (listener != null) {
                                    listener.commonDialogBtnOkListener(0, 0);
                                }
                            }
                        });
        // When hidden, no negative button is added at all, leaving just the positive one.
        if (showCancel) {
            builder.setNegativeButton(cancelText != null ? cancelText : getString(R.string.util_cancel),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (listener != null) {
                                listener.commonDialogBtnCancelListener(0, 0);
                            }
                        }
                    });
        }
        return builder.create();
    }
}
