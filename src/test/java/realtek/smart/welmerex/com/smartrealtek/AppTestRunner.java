package realtek.smart.welmerex.com.smartrealtek;

import com.alibaba.android.arouter.launcher.ARouter;

import org.junit.runners.model.InitializationError;
import org.robolectric.DefaultTestLifecycle;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.TestLifecycle;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Runs the app under Robolectric as the phone would. ARouter keeps its state in statics, which
 * outlive one Robolectric Application: after each test it is reset, so the next Application's
 * ARouter.init starts afresh; so does the default handler for uncaught exceptions.
 */
public class AppTestRunner extends RobolectricTestRunner {

    static {
        standInForThePlatformsCrashHandler();
    }

    /**
     * A phone's platform has a default handler for uncaught exceptions, which the app's
     * CrashHandler passes each crash on to (after printing it); this JVM has none, so this one
     * stands in and names the crash instead of ending the process. It is put back after each test:
     * each Application's CrashHandler takes the handler it finds as the platform's, and the
     * CrashHandlers of two sandboxes would otherwise pass a crash to each other without end.
     */
    static void standInForThePlatformsCrashHandler() {
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> System.err.println("uncaught in " + thread.getName() + ": " + e));
    }

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected Class<? extends TestLifecycle> getTestLifecycleClass() {
        return ResetARouter.class;
    }

    public static class ResetARouter extends DefaultTestLifecycle {
        @Override
        public void afterTest(Method method) {
            super.afterTest(method);
            standInForThePlatformsCrashHandler();
            try {
                for (Class<?> c : new Class<?>[]{ARouter.class,
                        Class.forName("com.alibaba.android.arouter.launcher._ARouter")}) {
                    Field f = c.getDeclaredField("hasInit");
                    f.setAccessible(true);
                    f.set(null, false);
                }
                Method clear = Class.forName("com.alibaba.android.arouter.core.Warehouse").getDeclaredMethod("clear");
                clear.setAccessible(true);
                clear.invoke(null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
