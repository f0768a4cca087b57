/*
 * Launches activities from any Context and turns every launch failure into a false result. Three
 * common system intents are built on top of these helpers: new contact, SMS compose and camera
 * capture. The jump2 methods discard the boolean, so when no app can handle the intent nothing
 * happens.
 */
package com.zenrimex.guest_aar.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.MediaStore;

public class ThirdPartAppUtils {
    private static final String ID_YOUTUBE = "SampleApp";
    private static final String UID_WEIBO = "WEIBO_UID_PLACEHOLDER";
    private static final String ID_INSTAGRAM = "sample_app";
    private static final String ID_FACEBOOK = "sampleapp";
    private static final String URL_FACEBOOK = "https://www.facebook.com/sampleapp";

    /**
     * 启动 Activity
     *
     * @return true 启动成功 / false 启动出错
     */
    public static boolean startActivity(Context context, Intent intent) {
        return startActivity(context, intent, true);
    }

    /**
     * 启动 Activity
     *
     * @param showFailToast 未使用
     * @return true 启动成功 / false 启动出错
     */
    public static boolean startActivity(Context context, Intent intent, boolean showFailToast) {
        boolean startSuccess = false;
        try {
            // NEW_TASK lets a non-Activity context, such as an application context, start the
            // activity; the flags are added to the caller's own intent object. Any exception,
            // including no app able to handle the intent, makes this return false.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
            startSuccess = true;
        } catch (Exception ex) {
        }
        return startSuccess;
    }

    /**
     * 启动 Activity
     *
     * @return true 启动成功 / false 启动出错
     */
    public static boolean startActivityForResult(Activity activity, Intent intent, int requestCode) {
        boolean startSuccess = false;
        try {
            // Unlike startActivity, no flags are added; the result comes back to this activity's
            // onActivityResult with requestCode.
            activity.startActivityForResult(intent, requestCode);
            startSuccess = true;
        } catch (Exception ex) {
        }
        return startSuccess;
    }

    /**
     * 启动新增联系人页面
     */
    public static void jump2CreateContactView(Context context) {
        Intent intent = new Intent(Intent.ACTION_INSERT,
                ContactsContract.Contacts.CONTENT_URI);
        startActivity(context, intent);
    }

    /**
     * 启动短信页面
     */
    public static void jump2SmsView(Context context, String phoneNumber) {
        // The smsto scheme asks the handling app for a compose screen addressed to phoneNumber.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri
                .parse("smsto:" + phoneNumber));
        startActivity(context, intent);
    }

    /**
     * 启动相机页面
     */
    public static void jump2CameraView(Activity activity, int requestCode) {
        // The result of the capture is delivered to activity under requestCode.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(activity, intent, requestCode);
    }

    private static String getFacebookURL(Context context) {
        return URL_FACEBOOK;
    }
}
