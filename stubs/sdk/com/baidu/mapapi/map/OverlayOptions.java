/* Stand-in for the Baidu map SDK's OverlayOptions: common supertype of the options handed to BaiduMap.addOverlay. */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {

    OverlayOptions() {
    }
}
