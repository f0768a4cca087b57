/*
 * A screen-share approval activity. It tells its caller whether the result it got back was
 * approved, then passes that same result on to the base class.
 */
package com.zenrimex.guest_aar.conf.screenShare;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.cyvabex.cloud.zmf.ZmfActivity;

public class MyZmfActivity extends ZmfActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 100 together with RESULT_OK counts as approval. Any other pair reports
        // RESULT_CANCELED.
        if ((requestCode == 100) && (resultCode == Activity.RESULT_OK)) {
            setResult(Activity.RESULT_OK);
        } else {
            setResult(Activity.RESULT_CANCELED);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}
