package realtek.smart.welmerex.com.core.base.feature;

import realtek.smart.welmerex.com.core.base.BaseActivity;
import realtek.smart.welmerex.com.core.base.contract.ISplash;

/**
 * <pre>
 * 说明： 支持 Splash 的 BaseActivity<p></p>
 *
 * 该类是一个 Splash 支持的 Activity 的基类。
 *
 * 该类继承自 BaseActivity ，实现了 ISplash接口。
 * </pre>
 */

public abstract class SupportSplashActivity extends BaseActivity implements ISplash {


}
