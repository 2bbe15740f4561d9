/*
 * Starts a service from a context, returning quietly on null arguments.
 */
package realtek.smart.welmerex.com.core.util;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * <pre>
 * 说明：服务工具类
 * </pre>
 */

public class ServiceUtils {
    public static void startService(Context context, Intent service) {
        if (context == null) return;
        if (service == null) return;
        try {
            // Any exception from startService is printed and swallowed, so callers never see a
            // failure.
            context.startService(service);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 按系统版本开启服务
     *
     * @param context
     * @param service
     */
    public static void startServiceBySafely(Context context, Intent service) {
        if (context == null) return;
        if (service == null) return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From Android O the service is started as a foreground service, which must then call
            // startForeground promptly. Exceptions here are not caught.
            context.startForegroundService(service);
        } else {
            context.startService(service);
        }
    }
}
