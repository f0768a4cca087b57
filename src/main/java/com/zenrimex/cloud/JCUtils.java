package com.zenrimex.cloud;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Small static helpers of the SDK.
 */
class JCUtils {

    private JCUtils() {
    }

    /**
     * The SDK's default base folder, inside the app's private files folder. The engine puts its
     * "log" and "profiles" folders under it.
     */
    static String getSdkInfoDir(Context context) {
        return new File(context.getFilesDir(), "jcsdk").getAbsolutePath();
    }

    /**
     * The app's versionName, or "" when the package manager does not know it.
     */
    static String getAppVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName != null ? info.versionName : "";
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * Formats the date with a SimpleDateFormat pattern, for example "yyyyMMddHHmmss".
     * A null locale means Locale.ROOT, so that the digits stay ASCII in file names.
     */
    static String formatDate(Date date, String pattern, Locale locale) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, locale != null ? locale : Locale.ROOT);
        return format.format(date);
    }

    /**
     * True when the path names an existing regular file.
     */
    static boolean isFileExist(String path) {
        return !TextUtils.isEmpty(path) && new File(path).isFile();
    }

    /**
     * The file's size in bytes, 0 when it does not exist.
     */
    static long getFileSize(String path) {
        if (TextUtils.isEmpty(path)) {
            return 0;
        }
        return new File(path).length();
    }
}
