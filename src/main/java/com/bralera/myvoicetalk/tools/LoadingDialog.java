/*
 * Builds a centered dialog that can be cancelled with the back key, from the dialog_loading
 * layout, showing a running frame animation and a message. The image and text views are kept in
 * static fields, so each call replaces the references to the previous dialog's views with this
 * one's.
 */
package com.bralera.myvoicetalk.tools;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralera.myvoicetalk.R;

public class LoadingDialog {
    public static ImageView loadingImage;
    public static TextView loadingText;
    /*得到自定义的progressDialog*/
    public static Dialog createLoadingDialog(Context context, CharSequence msg) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.dialog_loading,null);//得到加载view
        loadingImage = v.findViewById(R.id.loading_image);
        // The background is set first because the next line casts getBackground to
        // AnimationDrawable, so anim_loading has to be a frame animation for that cast to succeed.
        loadingImage.setBackgroundResource(R.drawable.anim_loading);
        AnimationDrawable animationDrawable=(AnimationDrawable)loadingImage.getBackground();
        animationDrawable.start();

        loadingText = v.findViewById(R.id.loading_text);
        loadingText.setText(msg);

        Dialog loadDialog = new Dialog(context, R.style.loading_dialog);
        loadDialog.getWindow().getAttributes().gravity=Gravity.CENTER;
        loadDialog.setContentView(v);//设置布局
        loadDialog.setCancelable(true);//点击返回键可使dialog消失

        return loadDialog;
    }
}
