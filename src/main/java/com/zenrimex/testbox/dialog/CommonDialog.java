package com.zenrimex.testbox.dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/**
 * A message with one button that closes it. The message is kept in the arguments, so it survives
 * the dialog being recreated.
 */
public class CommonDialog extends DialogFragment {
    private static final String KEY_MESSAGE = "message";

    public static CommonDialog getInstance() {
        return new CommonDialog();
    }

    public void setParams(String message) {
        Bundle args = new Bundle();
        args.putString(KEY_MESSAGE, message);
        setArguments(args);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext())
                .setMessage(requireArguments().getString(KEY_MESSAGE))
                .setPositiveButton("确定", null)
                .create();
    }
}
