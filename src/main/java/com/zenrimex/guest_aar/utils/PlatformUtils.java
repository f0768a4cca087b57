/*
 * Sorts the device into hardware families by matching Build.MODEL, Build.BRAND and the
 * ro.product.lcmodel system property. The matching runs once, in the static initializer, and fills
 * final flags that the getters return. isCustom ORs most of these flags, and isTv caches the UI
 * mode on first use. getDisplayRotation forces a landscape rotation for two of the families, and
 * ViewUtils and ThirdPartyCompact use these answers for layout and focus handling.
 */
package com.zenrimex.guest_aar.utils;

import android.app.UiModeManager;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

public class PlatformUtils {

    private final static String TAG = "PlatformUtils";

    private final static boolean sIsGuangXin;
    private final static boolean sIsSuoYiWorkstation;
    private final static boolean sIsSuoYiRobot;
    private final static boolean sIsSuoYiBox;
    private final static boolean sIsSuoYiAdapted;
    private final static boolean sIsFaceBall;

    /**
     * Boxed so that null means not yet computed; it is set on the first isTv call and never reset.
     */
    private static Boolean sIsTv;

    static {
        String model = Build.MODEL;
        String brand = Build.BRAND;
        sIsGuangXin = !TextUtils.isEmpty(model)
                && (model.contains("KINGSUN-P") || model.contains("UDD-P"));

        // This property is shared by the workstation, robot and adapted tests. The robot test
        // accepts the same model and brand pair that the workstation test checks, so this value
        // decides between them: one of the two workstation values makes the device a workstation
        // only, and any other value makes it a robot.
        String lcmodel = RomUtils.getSystemProp("ro.product.lcmodel");
        // 工作站
        sIsSuoYiWorkstation = "S700".equals(model) && "Actions".equals(brand)
                && ("WSV1.0".equals(lcmodel) || "WSV2.0".equals(lcmodel));
        // 机器人
        sIsSuoYiRobot = !sIsSuoYiWorkstation && (("S700".equals(model) && "Actions".equals(brand))
                || ("rk312x".equals(model) && "rockchip".equals(brand)));

        sIsSuoYiBox = ("rk322x-box".equals(model) && "Android".equals(brand))
                || ("TV Box".equals(model) && "Amlogic".equals(brand))
                || ("CM201-2".equals(model) && "HiSTBAndroidV6".equals(brand))
                || ("Hi3798MV300H".equals(model) && "HiSTBAndroidV6".equals(brand));
        // Also true when lcmodel alone matches, whatever the model or brand.
        sIsSuoYiAdapted = sIsSuoYiWorkstation
                || ("RBV1.0".equals(lcmodel));

        sIsFaceBall = "rk3399-mid".equals(model)
                && "Android".equals(brand);
    }

    /**
     * 判断是否运行在 TV 上
     */
    public static boolean isTv(Context context) {
        // Later calls ignore their context and return the cached answer, even if the UI mode has
        // changed since.
        if (sIsTv == null) {
            UiModeManager uiModeManager = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
            sIsTv = (uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION);
        }
        return sIsTv;
    }

    /**
     * 竖屏设备
     */
    public static boolean isGuangXin() {
        return sIsGuangXin;
    }

    /**
     * 机器人设备
     */
    public static boolean isSuoYiRobot() {
        return sIsSuoYiRobot;
    }

    /**
     * 工作站设备
     */
    public static boolean isSuoYiWorkstation() {
        return sIsSuoYiWorkstation;
    }

    /**
     * 盒子设备
     */
    public static boolean isSuoYiBox() {
        return sIsSuoYiBox;
    }

    /**
     * 已适配的工作站或机器人设备
     */
    public static boolean isSuoYiAdapted() {
        return sIsSuoYiAdapted;
    }

    /**
     * rk3399-mid 设备
     */
    public static boolean isFaceBall() {
        return sIsFaceBall;
    }

    /**
     * 是否为其他第三方自定义设备
     */
    public static boolean isCustom() {
        // isSuoYiAdapted is left out, so a device adapted only through lcmodel is not custom
        // unless another flag matches.
        return isGuangXin() || isSuoYiRobot()
                || isSuoYiWorkstation() || isSuoYiBox() || isFaceBall();
    }

    /**
     * 获得设备默认的屏幕旋转方向
     */
    public static int getDisplayRotation(Context context) {
        WindowManager wm = null;
        if (context != null) {
            wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }

        return getDisplayRotation(wm != null ? wm.getDefaultDisplay() : null);
    }

    /**
     * 获得设备默认的屏幕旋转方向
     */
    public static int getDisplayRotation(Display display) {
        // 纵屏设备屏幕旋转方向获取为0，但实际为横屏
        if (isGuangXin() || isFaceBall()) {
            // Checked before the display, so these devices get ROTATION_90 even with a null
            // display, and ViewUtils.isLandscape always treats them as landscape.
            return Surface.ROTATION_90;
        }

        // A null display falls back to ROTATION_0; the Context overload passes null when the
        // context or the window service is null.
        return display == null ? Surface.ROTATION_0 : display.getRotation();
    }
}
