package androidx.appcompat.app;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.CustomDialogFragment;

/**
 * CustomDialogFragment whose dialog is an AppCompatDialog, so it takes the AppCompat theme. It
 * requests no window feature itself, so subclasses may set their dialog's content in
 * onCreateDialog.
 */
public class CustomAppCompatDialogFragment extends CustomDialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return new AppCompatDialog(getContext(), getTheme());
    }
}
