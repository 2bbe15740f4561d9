/*
 * Stand-in for JShare (cn.jiguang.share), which cannot be had here: the activity WeChat calls back
 * after a share (the app's WXEntryActivity extends it). There is no WeChat SDK to hand the
 * callback to, so it just closes.
 */
package cn.jiguang.share.wechat;

import android.app.Activity;
import android.os.Bundle;

public class WeChatHandleActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
