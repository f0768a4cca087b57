/*
 * A popup menu that always shows item icons and can be shown at a given offset from its anchor;
 * each step catches and prints any exception instead of throwing.
 */
package androidx.appcompat.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.view.GravityCompat;
import androidx.core.view.ViewCompat;

public class HomePopupMenu extends PopupMenu {

    public HomePopupMenu(@NonNull Context context, @NonNull View anchor) {
        super(context, anchor);
        try {
            mPopup.setForceShowIcon(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean showWithOffset(View anchorView, int x, int y) {
        boolean result = false;
        try {
            // Resolving against the anchor's layout direction turns START or END into LEFT or
            // RIGHT before only the horizontal bits are compared.
            final int absGravity = GravityCompat.getAbsoluteGravity(mPopup.getGravity(), ViewCompat.getLayoutDirection(anchorView)) & Gravity.HORIZONTAL_GRAVITY_MASK;
            // 右对齐时以锚点右边缘为起点
            if (absGravity == Gravity.RIGHT)
                x += anchorView.getWidth();
            result = mPopup.tryShow(x, y);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // False when tryShow declines or any step throws.
        return result;
    }
}
