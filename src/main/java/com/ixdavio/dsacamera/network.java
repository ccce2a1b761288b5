/*
 * Answers whether the device has a connected network, through NetUtils.isConnected.
 */
package com.ixdavio.dsacamera;

import android.content.Context;

import util.NetUtils;

public class network {
    public boolean isNetworkConnected(Context context) {
        return NetUtils.isConnected(context);
    }
}
