/*
 * Stand-in for the native call engine (its media side, zmf). The real engine can't be had here.
 */
package com.cyvabex.cloud.zmf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.os.Bundle;

/**
 * Asks the user for screen capture (request code 100) and finishes with the answer as its result:
 * RESULT_OK when granted, RESULT_CANCELED otherwise. A subclass may set its own result before
 * calling super.onActivityResult. The grant is recorded in ZmfState.
 */
public class ZmfActivity extends Activity {

    static final int REQUEST_SCREEN_CAPTURE = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // The request is already on its way (the activity was recreated).
            return;
        }
        MediaProjectionManager manager =
                (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        Intent request = manager != null ? manager.createScreenCaptureIntent() : null;
        if (request == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        startActivityForResult(request, REQUEST_SCREEN_CAPTURE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_SCREEN_CAPTURE) {
            return;
        }
        boolean granted = resultCode == RESULT_OK;
        ZmfState.setScreenCapturePermitted(granted);
        setResult(granted ? RESULT_OK : RESULT_CANCELED);
        finish();
    }
}
