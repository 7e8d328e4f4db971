/* Stand-in for the Tencent XG push SDK's XGPushManager: accepts the calls and does nothing. */
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushManager {

    private XGPushManager() {
    }

    public static void registerPush(Context context) {
    }

    public static void unregisterPush(Context context) {
    }
}
