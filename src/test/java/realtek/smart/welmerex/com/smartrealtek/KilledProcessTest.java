/*
 * Sets the application into its killed-process state with setDefaultKillCode, then creates
 * MifonActivity, and expects it to start SplashActivity with FLAG_ACTIVITY_CLEAR_TASK set, so the
 * restored task is dropped.
 */
package realtek.smart.welmerex.com.smartrealtek;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import realtek.smart.welmerex.com.core.base.BaseApplication;

/** A screen restored in a new process (the splash never ran) sends the user back to the splash. */
@RunWith(AppTestRunner.class)
public class KilledProcessTest {

    @Test
    public void restoredScreenGoesToSplash() {
        BaseApplication.setDefaultKillCode();
        Robolectric.buildActivity(MifonActivity.class).create();
        Intent started = Phone.nextStarted();
        assertEquals(SplashActivity.class.getName(), started.getComponent().getClassName());
        // The mask tests this one flag alone, whatever other flags the intent carries.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }
}
