/*
 * Base activity that runs a fixed startup sequence. After super.onCreate it checks the application
 * kill code, then asks subclasses through contentViewBefore whether to build the UI. If allowed,
 * it sets the layout from getContentLayoutId and calls initWidgets and then initData; otherwise
 * contentViewBeforeFail decides whether to finish. Back presses go first to attached fragments
 * implementing IBackPressed.
 */
package realtek.smart.welmerex.com.core.base;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import java.util.List;

import realtek.smart.welmerex.com.core.base.contract.IBackPressed;
import realtek.smart.welmerex.com.core.base.contract.ISplash;
import realtek.smart.welmerex.com.core.util.DLog;

/**
 * 项目所有的具备 "状态检查"的Activity的基类。
 */
public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(checkAppKillState()){
            DLog.d(getClass().getSimpleName() + ",   \u5e94\u7528\u88ab\u5f3a\u6740\u4e86!!!!");
            // Returning here skips all content setup; the default appKilled returns false, so
            // setup continues unless a subclass overrides it.
            if (appKilled()) return;
        }
        //noinspection ConstantConditions
        if (contentViewBefore(getIntent().getExtras())) {
            setContentView(getContentLayoutId());
            initWidgets();
            initData();
        } else {
            if (contentViewBeforeFail()) finish();
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    @Override
    public void onBackPressed() {

        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        // The first fragment whose onBackPressed returns true consumes the event, in the order the
        // fragment manager lists them; if none does, the default back handling runs.
        for (Fragment f : fragments) {
            if (f instanceof IBackPressed) {
                //noinspection ConstantConditions
                if (((IBackPressed) f).onBackPressed()) {
                    return;
                }
            }
        }

        super.onBackPressed();

    }

    protected void initWidgets() {

    }

    protected void initData() {

    }

    protected Boolean appKilled(){
        return false;
    }

    private boolean checkAppKillState(){
        // ISplash activities are exempt, so the check fires only for other activities while the
        // kill code is still -1.
        return !(this instanceof ISplash) && BaseApplication.isDefaultKillCode();
    }

    @LayoutRes
    protected abstract int getContentLayoutId();

    protected boolean contentViewBefore(Bundle savedInstanceState) {
        return true;
    }

    protected boolean contentViewBeforeFail() {
        return true;
    }

}
