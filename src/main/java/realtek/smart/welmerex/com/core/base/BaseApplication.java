/*
 * Application that keeps itself and the current activity in static fields for global access, and
 * counts started activities to tell foreground from background. onCreate stores the instance,
 * registers the lifecycle callbacks, then sets up Logger and ARouter. The callbacks update
 * sCurActivity on create and resume, and they adjust mActiveCount on start and stop. A static kill
 * code starts at -1 and changes only through setKillCode and setDefaultKillCode.
 */
package realtek.smart.welmerex.com.core.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;
import com.orhanobut.logger.PrettyFormatStrategy;

import realtek.smart.welmerex.com.core.util.SimpleActivityLifecycleCallbacks;

/**
 * 组件 "realtek.smart.fiberhome.core" 的 {@link Application} 对象,提供了全局的Context
 */
public class BaseApplication extends Application {

    private static BaseApplication sApp;

    /**
     * Holds the most recently created or resumed activity.
     */
    private static Activity sCurActivity;

    /**
     * Rises on each activity start and falls on each stop; moving from A to B gives 1, then 2 when
     * B starts, then 1 after A stops.
     */
    private static int mActiveCount;

    private Application.ActivityLifecycleCallbacks mActivityLifecycleCallbacks;

    /**
     * -1 is the default state, 0 is set by setKillCode; BaseActivity reads this through
     * isDefaultKillCode.
     */
    private static int sKillCode = -1;

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the later init steps so getApp already returns this instance while they
        // run.
        sApp = this;
        registerActivityLifecycleCallbacks();

        initLogger();
        initARouter();

    }

    public static Application getApp() {
        return sApp;
    }

    public static Activity getCurActivity(){
        return sCurActivity;
    }

    public static FragmentActivity getCurFragmentActivity(){
        // Returns null before any activity is created and throws ClassCastException if the current
        // activity is not a FragmentActivity.
        return (FragmentActivity)sCurActivity;
    }

    public static boolean isAppDidBecomeActive(){
        // True when exactly one activity is started, for example the first one started after
        // returning from the background.
        return mActiveCount == 1;
    }

    public static boolean isAppDidEnterBackground(){
        return mActiveCount == 0;
    }

    public static void setKillCode(){
        sKillCode = 0;
    }

    public static void setDefaultKillCode(){
        sKillCode = -1;
    }

    public static boolean isDefaultKillCode(){
        return sKillCode == -1;
    }

    private void initLogger() {
        PrettyFormatStrategy formatStrategy = PrettyFormatStrategy.newBuilder()
                .showThreadInfo(false)
                .methodCount(0)// (Optional) How many method line to show. Default 2
                .methodOffset(7)// (Optional) Hides internal method calls up to offset. Default 5
                .build();

        Logger.addLogAdapter(new AndroidLogAdapter(formatStrategy) {
            @Override
            public boolean isLoggable(int priority, String tag) {
                // Returning false for every priority suppresses all output through this adapter.
                return false;
            }
        });
    }

    private void initARouter() {

        ARouter.init(this);


    }

    private void registerActivityLifecycleCallbacks() {
        // The callbacks object is kept in a field so onTerminate can unregister the same instance.
        registerActivityLifecycleCallbacks(mActivityLifecycleCallbacks = new SimpleActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

                sCurActivity = activity;
            }

            @Override
            public void onActivityStarted(Activity activity) {
                mActiveCount++;
            }

            @Override
            public void onActivityResumed(Activity activity) {
                sCurActivity = activity;
            }
            @Override
            public void onActivityStopped(Activity activity) {
                mActiveCount--;
            }

        });
    }

    @Override
    public void onTerminate() {
        unregisterActivityLifecycleCallbacks(mActivityLifecycleCallbacks);
        super.onTerminate();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }
}
