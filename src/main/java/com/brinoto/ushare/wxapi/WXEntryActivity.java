/*
 * Declares an empty subclass of WXCallbackActivity, so all of its behavior comes from that parent
 * class.
 */
package com.brinoto.ushare.wxapi;

import com.umeng.weixin.callback.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
