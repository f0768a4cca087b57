package com.zenrimex.cloud;

/**
 * Told by JCNet when the network type changes. The types are JCNet's NET_TYPE_* values.
 */
interface JCNetCallback {

    void onNetChange(int type, int oldType);
}
