// Stand-in for the input dialog com.hb.dialog.myDialog.MyAlertInputDialog: a framework Dialog
// holding a title, one text field and two buttons. Views carry framework ids: android.R.id.title (title),
// android.R.id.edit (the field), android.R.id.button1 (positive), android.R.id.button2 (negative).
package com.hb.dialog.myDialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MyAlertInputDialog {
    private final Context context;
    private Dialog dialog;
    private TextView title;
    private EditText edit;
    private Button positive;
    private Button negative;

    public MyAlertInputDialog(Context context) {
        this.context = context;
    }

    public MyAlertInputDialog builder() {
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        root.setBackgroundColor(0xffffffff);
        title = new TextView(context);
        title.setId(android.R.id.title);
        title.setTextSize(18);
        title.setTextColor(0xff333333);
        root.addView(title);
        edit = new EditText(context);
        edit.setId(android.R.id.edit);
        edit.setSingleLine(true);
        root.addView(edit, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        LinearLayout buttons = new LinearLayout(context);
        negative = new Button(context);
        negative.setId(android.R.id.button2);
        negative.setVisibility(View.GONE);
        positive = new Button(context);
        positive.setId(android.R.id.button1);
        positive.setVisibility(View.GONE);
        LinearLayout.LayoutParams half = new LinearLayout.LayoutParams(0,
                ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        buttons.addView(negative, half);
        buttons.addView(positive, new LinearLayout.LayoutParams(half));
        root.addView(buttons);
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        dialog.setCancelable(false);
        return this;
    }

    public MyAlertInputDialog setTitle(String text) {
        title.setText(text);
        return this;
    }

    /** Hint of the text field. */
    public MyAlertInputDialog setEditText(String hint) {
        edit.setHint(hint);
        return this;
    }

    public MyAlertInputDialog setPositiveButton(String text, View.OnClickListener listener) {
        positive.setText(text);
        positive.setOnClickListener(listener);
        positive.setVisibility(View.VISIBLE);
        return this;
    }

    public MyAlertInputDialog setNegativeButton(String text, View.OnClickListener listener) {
        negative.setText(text);
        negative.setOnClickListener(listener);
        negative.setVisibility(View.VISIBLE);
        return this;
    }

    public String getResult() {
        return edit.getText().toString();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public void show() {
        dialog.show();
    }
}
