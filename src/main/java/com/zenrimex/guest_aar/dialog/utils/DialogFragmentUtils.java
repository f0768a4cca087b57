/*
 * Shows a dialog fragment at most once per tag, returning the one already added if there is one.
 */
package com.zenrimex.guest_aar.dialog.utils;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class DialogFragmentUtils {
    @NonNull
    public static <T extends DialogFragment> T showDialogFragment(@NonNull Context context, @NonNull Class<T> fragmentClass, FragmentManager fragmentManager, @Nullable Bundle arguments) {
        // The class name serves as the tag, which gives one instance per fragment class.
        return showDialogFragment(context, fragmentClass, fragmentManager, fragmentClass.getName(), arguments);
    }

    @NonNull
    public static <T extends DialogFragment> T showDialogFragment(@NonNull Context context, @NonNull Class<T> fragmentClass, FragmentManager fragmentManager, @NonNull String tag, @Nullable Bundle arguments) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // An existing fragment under the tag is returned as it is: its arguments are not replaced,
        // and the transaction opened above is never committed.
        T prev = (T) fragmentManager.findFragmentByTag(tag);
        if (prev == null) {
            transaction.addToBackStack(tag);
            // Built through the manager's fragment factory, so a custom factory, if one is set,
            // creates the instance.
            T dialogFragment = (T) fragmentManager.getFragmentFactory().instantiate(context.getClassLoader(), fragmentClass.getName());
            dialogFragment.setArguments(arguments);
            // Shown through the transaction that holds the back-stack entry, which show commits.
            dialogFragment.show(transaction, tag);
            prev = dialogFragment;
        }
        return prev;
    }
}
