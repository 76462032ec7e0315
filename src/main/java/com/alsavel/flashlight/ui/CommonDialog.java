package com.alsavel.flashlight.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.alsavel.flashlight.R;

/**
 * A message with a cancel and an OK button. It shows as soon as it is built; the setters then fill
 * it in. The buttons do nothing until their listeners are set.
 */
public class CommonDialog {
    private final Dialog dialog;
    private final TextView content;
    private final TextView cancelButton;
    private final TextView okButton;

    /**
     * themeResId is the dialog's theme; -1 takes the context's default dialog theme.
     */
    public CommonDialog(Context context, int themeResId) {
        dialog = new Dialog(context, themeResId == -1 ? 0 : themeResId);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.home_dialog_common);
        content = (TextView) dialog.findViewById(R.id.home_dialog_content);
        cancelButton = (TextView) dialog.findViewById(R.id.home_dialog_cancel);
        okButton = (TextView) dialog.findViewById(R.id.home_dialog_ok);
        dialog.show();
    }

    public void setContent(int resId) {
        content.setText(resId);
    }

    public void setNegativeText(int resId) {
        cancelButton.setText(resId);
    }

    public void setPositiveText(int resId) {
        okButton.setText(resId);
    }

    public void setOnCancelListener(View.OnClickListener listener) {
        cancelButton.setOnClickListener(listener);
    }

    public void setOnOKListener(View.OnClickListener listener) {
        okButton.setOnClickListener(listener);
    }

    public Dialog getDialog() {
        return dialog;
    }
}
