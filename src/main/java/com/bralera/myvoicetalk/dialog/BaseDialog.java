/*
 * Builds a themed dialog from one inflated layout that has a head, a body and a foot section, and
 * lets callers fill it in steps: a title and icon, body views or HTML messages, and footer
 * buttons. button() only queues a button. buildButtons() then adds every queued button to the
 * foot, with dividers between them, so call it once after the last button() call. The root view is
 * inflated in the constructor, so the builder calls work before show(). onCreate then attaches
 * that root as the content view.
 */
package com.bralera.myvoicetalk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralera.myvoicetalk.R;

import java.util.ArrayList;
import java.util.List;

public class BaseDialog extends Dialog {

    /**
     * Buttons queued by button(), in call order. They are not in the foot until buildButtons()
     * runs.
     */
    private final List<Button> mButtons = new ArrayList<>();

    private LinearLayout mFoot;
    private LinearLayout mBody;

    private View mHead;
    private TextView mTitleView;
    private final Context mContext;
    private View mRoot;

    public BaseDialog(Context context) {
        super(context, R.style.MessageDialog);
        mContext = context;
        initView();
    }

    public BaseDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;
        initView();
    }

    private void initView() {
        // Inflated with no parent, so the layout's own root params are dropped. onCreate supplies
        // MATCH_PARENT width and WRAP_CONTENT height in their place.
        mRoot = LayoutInflater.from(mContext).inflate(R.layout.dialog_base, null);
        mFoot = mRoot.findViewById(R.id.ll_dialog_foot);
        mBody = mRoot.findViewById(R.id.ll_dialog_body);
        mHead = mRoot.findViewById(R.id.ll_dialog_head);
        mTitleView = mRoot.findViewById(R.id.dialog_title);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mRoot, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * A resource id of 0 hides the whole head section instead of setting any text. Any other id
     * sets the text and makes the head visible.
     */
    public BaseDialog title(int titleRes) {
        if (titleRes != 0) {
            mTitleView.setText(titleRes);
            mHead.setVisibility(View.VISIBLE);
        } else {
            mHead.setVisibility(View.GONE);
        }
        return this;
    }

    public BaseDialog titleRightIcon(int resIcon, View.OnClickListener onClickListener) {
        return this;
    }

    /**
     * Puts the drawable at the left of the title at its intrinsic size. An id of 0 clears all four
     * compound drawables.
     */
    public BaseDialog titleIcon(int resIcon) {
        if (resIcon != 0) {
            Drawable drawable = mContext.getResources().getDrawable(resIcon);
            mTitleView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        } else {
            mTitleView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
        return this;
    }

    /**
     * Inflated against the foot but not attached, so the layout params from layoutRes are kept.
     * The button is only queued and returned here, so the caller can still adjust it before
     * buildButtons().
     */
    public Button button(View.OnClickListener listener, int textRes, int layoutRes) {
        Button button = (Button) LayoutInflater.from(mContext).inflate(layoutRes, mFoot, false);
        button.setText(textRes);
        button.setOnClickListener(listener);
        mButtons.add(button);
        return button;
    }

    public BaseDialog buildButtons() {
        if (mButtons != null && mButtons.size() > 0) {
            mFoot.setVisibility(View.VISIBLE);
            // Example: three queued buttons give button, divider, button, divider, button. No
            // divider follows the last button.
            for (int i = 0; i < mButtons.size(); i++) {
                Button button = mButtons.get(i);
                addButton(mFoot, button);
                if (i < mButtons.size() - 1) {
                    addDivider(mFoot);
                }
            }
        }
        return this;
    }

    private void addButton(LinearLayout linearLayout, Button button) {
        // A button without layout params gets zero width and weight 1, so such buttons share the
        // row width equally. A button that already has params is added with them unchanged.
        if (button.getLayoutParams() == null) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams
                    (0, LinearLayout.LayoutParams.MATCH_PARENT);
            params.weight = 1;
            linearLayout.addView(button, params);
        } else {
            linearLayout.addView(button);
        }
    }

    private void addDivider(LinearLayout linearLayout) {
        // One pixel wide and full height, with weight 0 so it takes no share of the spare row
        // width; its background is a fixed opaque color.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams
                (1, LinearLayout.LayoutParams.MATCH_PARENT);
        params.weight = 0;
        View view = new View(mContext);
        view.setBackgroundColor(0xffd7d7d7);
        linearLayout.addView(view, params);
    }

    /**
     * Each call adds another message view below the earlier body content. The text is parsed as
     * HTML, so tags in the message format it, and a null message throws on toString().
     */
    public void message(CharSequence message) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_message, mBody, false);
        TextView textView = view.findViewById(R.id.message);
        textView.setText(Html.fromHtml(message.toString()));
        mBody.addView(view);
    }


    /**
     * Appends a view built by the caller after any earlier messages or views. The view must not
     * already have a parent.
     */
    public void view(View view) {
        mBody.addView(view);
    }

    /**
     * Returns zero-width, full-height params whose weight is numerator divided by denominator as a
     * float. For example, 1 and 3 give about 0.333, so next to a weight-1 view this view takes a
     * quarter of the row. A zero denominator yields Infinity or NaN, not an exception.
     */
    public static LinearLayout.LayoutParams getButtonLayoutParams(int widthNumerator, int widthDenominator) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams
                (0, LinearLayout.LayoutParams.MATCH_PARENT);
        layoutParams.weight = (float) widthNumerator / widthDenominator;
        return layoutParams;
    }
}
