/*
 * Stand-in for JShare (cn.jiguang.share), which cannot be had here: the Wechat share target.
 */
package cn.jiguang.share.wechat;

import cn.jiguang.share.android.api.Platform;

public class Wechat extends Platform {

    public static final String Name = "Wechat";

    @Override
    public String getName() {
        return Name;
    }
}
