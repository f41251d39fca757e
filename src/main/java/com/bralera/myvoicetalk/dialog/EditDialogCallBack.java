/*
 * Callback interface with a single method that hands a String to its implementer.
 */
package com.bralera.myvoicetalk.dialog;

public interface EditDialogCallBack {
    void getEditText(String string);
}
