/* Stand-in for the Umeng share SDK's PlatformConfig: the stand-in share needs no platform keys, so they are ignored. */
package com.umeng.socialize;

public class PlatformConfig {

    private PlatformConfig() {
    }

    public static void setWeixin(String appId, String appSecret) {
    }

    public static void setQQZone(String appId, String appKey) {
    }
}
