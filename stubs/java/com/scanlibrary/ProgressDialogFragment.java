/*
 * Stand-in for the scan library's ProgressDialogFragment (com.scanlibrary, not served by any
 * registry): a framework DialogFragment that shows a spinner with a message until it is dismissed.
 * show, dismiss and dismissAllowingStateLoss are the inherited DialogFragment ones.
 */
package com.scanlibrary;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.os.Bundle;

/**
 * A non-cancelable progress dialog showing an indeterminate spinner and the message it was built
 * with. The message is kept in the arguments so a recreated fragment shows it again.
 */
public class ProgressDialogFragment extends DialogFragment {

    private static final String ARG_MESSAGE = "message";

    /** Used by the framework when it recreates the fragment; the message comes from the arguments. */
    public ProgressDialogFragment() {
    }

    public ProgressDialogFragment(String message) {
        Bundle args = new Bundle();
        args.putString(ARG_MESSAGE, message);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The callers dismiss it themselves when their work is done.
        setCancelable(false);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setIndeterminate(true);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage(getMessage());
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /** The message shown next to the spinner (empty when none was given). */
    public String getMessage() {
        Bundle args = getArguments();
        String message = args != null ? args.getString(ARG_MESSAGE) : null;
        return message != null ? message : "";
    }
}
