/*
 * Stand-in for JShare (cn.jiguang.share), which cannot be had here: the WechatMoments share target.
 */
package cn.jiguang.share.wechat;

import cn.jiguang.share.android.api.Platform;

public class WechatMoments extends Platform {

    public static final String Name = "WechatMoments";

    @Override
    public String getName() {
        return Name;
    }
}
