/*
 * A base class for bottom-sheet dialog fragments; subclasses supply a layout and fill in the
 * hooks. onCreateDialog inflates the layout and passes it to initView. It then clears the sheet
 * container's background and, if hasFullScreen returns true, stretches the container to full
 * height. After the first layout pass, the peek height is set to the content's measured height, so
 * the collapsed sheet shows all of it. initData runs later, from onActivityCreated, so it can use
 * the views set up in initView.
 */
package com.zenrimex.guest_aar.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.CustomAppCompatDialogFragment;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.zenrimex.guest_aar.utils.ViewUtils;

public abstract class BaseSheetBottomDialogFragment extends CustomAppCompatDialogFragment {
    static final String EXTRA_CONF_INFO = "conf_info";
    protected abstract int getLayoutId();

    /**
     * Subclasses override this to return true when the sheet should fill the parent's height.
     */
    protected boolean hasFullScreen(){
        return false;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        BottomSheetDialog dialog = new BottomSheetDialog(requireContext(), getTheme());
        View view = View.inflate(getContext(), getLayoutId(), null);
        dialog.setContentView(view);
        initView(view);

        // The container lookup may return null, in which case the background and height changes
        // are skipped.
        View bottomSheet = dialog.getDelegate().findViewById(com.google.android.material.R.id.design_bottom_sheet);
        if(bottomSheet != null){
            bottomSheet.setBackgroundColor(ContextCompat.getColor(requireContext(), com.zenrimex.guest_aar.R.color.background_transparent));
            if(hasFullScreen()){
                bottomSheet.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
            }
        }

        BottomSheetBehavior behavior = BottomSheetBehavior.from((View) view.getParent());
        ViewUtils.setDialogWindowWidth(view);
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // The listener removes itself, so the peek height is set only once, from the first
            // measured height.
            @Override
            public void onGlobalLayout() {
                ViewUtils.removeOnGlobalLayoutListener(view,this);
                behavior.setPeekHeight(view.getMeasuredHeight());
            }
        });
        return dialog;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
    }

    protected void initView(View view){

    }

    protected void initData(){

    }

    /**
     * Dismisses and removes the fragment found under tag only when it is one of these sheets; any
     * other fragment, or none, is left alone. commitAllowingStateLoss lets the removal go through
     * after state has been saved.
     */
    public static void removeDialogFragment(FragmentManager manager, String tag) {
        Fragment fragment = manager.findFragmentByTag(tag);
        if (fragment instanceof BaseSheetBottomDialogFragment) {
            ((BaseSheetBottomDialogFragment) fragment).dismiss();
            manager.beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
    }
}
