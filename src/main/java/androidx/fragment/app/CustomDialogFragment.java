package androidx.fragment.app;

/**
 * DialogFragment that can be shown and dismissed after the host saved its state, e.g. from an
 * engine callback while the activity is in the background. It sits in this package to set the
 * package-private flags that DialogFragment.show sets itself.
 */
public class CustomDialogFragment extends DialogFragment {

    @Override
    public void show(FragmentManager manager, String tag) {
        mDismissed = false;
        mShownByMe = true;
        manager.beginTransaction().add(this, tag).commitAllowingStateLoss();
    }

    @Override
    public void dismiss() {
        dismissAllowingStateLoss();
    }
}
