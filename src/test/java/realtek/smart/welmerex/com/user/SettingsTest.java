/*
 * Checks two Settings actions. Logging out through the confirm dialog must open the login screen,
 * finish Settings and empty the stored token; afterwards the same account logs in again. The cache
 * row must report the size of a file written into the cache directory, and clearing it must delete
 * that file.
 */
package realtek.smart.welmerex.com.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.io.File;
import java.nio.file.Files;

import realtek.smart.welmerex.com.smartrealtek.AppTestRunner;
import realtek.smart.welmerex.com.smartrealtek.MifonActivity;
import realtek.smart.welmerex.com.smartrealtek.Phone;
import realtek.smart.welmerex.com.user.repository.file.UserSp;
import realtek.smart.welmerex.com.user.view.AccountLoginActivity;
import realtek.smart.welmerex.com.user.view.SettingsActivity;

/** Settings: log out (and in again), cache size and clearing. */
@RunWith(AppTestRunner.class)
public class SettingsTest {

    @Test
    public void logOutThenLogInAgain() {
        AccountLoginTest.loggedIn("13800000003");
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.btn_logout).performClick();
        Phone.tap(Phone.dialog(settings), "Log out");
        assertEquals(AccountLoginActivity.class.getName(), Phone.awaitStarted().getComponent().getClassName());
        assertTrue(settings.isFinishing());
        // An empty token is what marks the user as logged out.
        assertTrue(UserSp.INSTANCE.getToken().isEmpty());

        AccountLoginTest.logIn("13800000003", "secret12");
        assertEquals(MifonActivity.class.getName(), Phone.awaitStarted().getComponent().getClassName());
    }

    @Test
    public void cacheIsShownAndCleared() throws Exception {
        Phone.platform();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // The first screen only supplies the cache directory. 2048 zero bytes are written there
        // before the row reads the size.
        Files.write(new File(settings.getCacheDir(), "page.bin").toPath(), new byte[2048]);
        // A second screen is built so that the size is measured with the file already present.
        settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        TextView size = settings.findViewById(R.id.tv_cache_size);
        // 2048 bytes are shown as 2.00KB.
        Phone.waitUntil(() -> size.getText().toString().equals("2.00KB"));

        settings.findViewById(R.id.ll_settings_clean).performClick();
        Phone.tap(Phone.dialog(settings), "Clear");
        // After "Clear" the empty cache shows 0.0B and the file is gone.
        Phone.waitUntil(() -> size.getText().toString().equals("0.0B"));
        assertFalse(new File(settings.getCacheDir(), "page.bin").exists());
    }
}
