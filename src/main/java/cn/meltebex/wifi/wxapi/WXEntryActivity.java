/*
 * Reuses the library WeChat handler activity unchanged as this package's wxapi entry activity.
 */
package cn.meltebex.wifi.wxapi;

import cn.jiguang.share.wechat.WeChatHandleActivity;

public class WXEntryActivity extends WeChatHandleActivity {
}
