/*
 * Reads window metrics for an activity: whether content is drawn under the status bar, and the
 * status and navigation bar heights, which come from ImmersionBar.
 */
package realtek.smart.welmerex.com.core.util;

import android.app.Activity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.gyf.immersionbar.ImmersionBar;

public class BarUtils {

    /**
     * True when the window lays its content out under the status bar, either through a translucent
     * status bar or a layout-fullscreen system UI flag.
     */
    public static boolean isImmersion(Activity activity) {
        // Either the window flag or the decor view's system UI flag is enough. Both are read fresh
        // on every call, so the answer follows any flags set later.
        Window window = activity.getWindow();
        return (window.getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0
                || (window.getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) != 0;
    }

    public static int getStatusBarHeight(Activity activity) {
        return ImmersionBar.getStatusBarHeight(activity);
    }

    public static int getNavigationBarHeight(Activity activity) {
        return ImmersionBar.getNavigationBarHeight(activity);
    }
}
