/*
 * Dialog fragment that gives its dialog no title bar and a transparent window background, lets
 * subclasses make it fill the screen, and sizes the dialog window once the content view is
 * created.
 */
package androidx.fragment.app;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.zenrimex.guest_aar.utils.ViewUtils;

import java.util.Objects;

/**
 * DialogFragment 显示， 窗口 相关功能 封装
 */
public class AllowingStateLossDialogFragment extends CustomDialogFragment {

    /**
     * Subclasses return true to stretch the window to match its parent in both directions.
     */
    protected boolean hasFullScreen() {
        return false;
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Requested before the super call, since a window feature must be set before the content
        // view; throws if the dialog or its window is null.
        Objects.requireNonNull(Objects.requireNonNull(getDialog()).getWindow()).requestFeature(Window.FEATURE_NO_TITLE);
        super.onActivityCreated(savedInstanceState);
        // Only the content view paints.
        Objects.requireNonNull(getDialog().getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        if (hasFullScreen()) {
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ViewUtils.setDialogWindowWidth(view);
    }
}
