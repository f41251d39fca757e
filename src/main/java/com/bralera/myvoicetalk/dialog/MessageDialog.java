/*
 * Static helpers that build, fill and show a BaseDialog with an HTML message and up to two
 * buttons, cancel first and then confirm. The short form uses the app's cancel and confirm string
 * resources.
 */
package com.bralera.myvoicetalk.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.bralera.myvoicetalk.R;

public class MessageDialog {

    public static BaseDialog show(Activity activity, String content, View.OnClickListener cancel, View.OnClickListener ok) {
        return show(activity, content, cancel, R.string.button_cancel, ok, R.string.button_sure);
    }

    /**
     * The context is cast to Activity. If that activity is finishing, the dialog is created but
     * neither filled nor shown, and it is still returned. A null listener leaves out its button,
     * and when both are null buildButtons is skipped. Each click only forwards to the given
     * listener, so any dismissing is up to that listener.
     */
    public static BaseDialog show(Context context, String content, final View.OnClickListener cancel, int cancelText, final View.OnClickListener ok, int okText) {
        BaseDialog baseDialog = new BaseDialog(context);
        if (!((Activity) context).isFinishing()) {
            if (cancel != null) {
                baseDialog.button(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cancel.onClick(v);
                    }
                }, cancelText, R.layout.dialog_btn_gray);
            }
            if (ok != null) {
                baseDialog.button(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ok.onClick(v);
                    }
                }, okText, R.layout.dialog_btn_bright);
            }
            if (ok != null || cancel != null) {
                baseDialog.buildButtons();
            }
            // Touches outside the dialog do not close it.
            baseDialog.setCanceledOnTouchOutside(false);
            baseDialog.message(content);
            baseDialog.show();
        }
        return baseDialog;
    }
}
