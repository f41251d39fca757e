package com.bralera.myvoicetalk.activity;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.bralera.myvoicetalk.TestSupport;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import backend.Backend;

/** What the home tab's tests share: answering the input dialog, clicking by label, seeding rows. */
final class HomeViews {
    private HomeViews() {
    }

    /** Waits for an input dialog other than the one before, types the text and confirms. */
    static Dialog answer(Dialog before, String text) {
        TestSupport.waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != before && d != null && d.isShowing() && d.findViewById(android.R.id.edit) != null;
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(android.R.id.edit)).setText(text);
        dialog.findViewById(android.R.id.button1).performClick();
        return dialog;
    }

    /** Clicks the view under root whose text is the label. */
    static void click(View root, String label) {
        View view = find(root, label);
        if (view == null) {
            throw new AssertionError("no view labelled " + label);
        }
        view.performClick();
    }

    private static View find(View view, String label) {
        if (view instanceof TextView && label.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static JSONObject row(String table, Map<String, Object> fields) {
        JSONObject row = new JSONObject(fields);
        Backend.table(table).add(row);
        return row;
    }
}
