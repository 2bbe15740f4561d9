/*
 * Checks the update prompt and the About screen against the version the platform offers, and
 * checks AppUpdateToolUtils.checkAppVersion. promptAndIgnore shows the prompt through the user
 * provider's checkAppUpdate and closes it. It then expects the offered version to be stored in
 * UserSp, so that a second check shows nothing. aboutChecksAndDownloads expects About to show the
 * installed version and reveal the newer one. Tapping the version row must then start an APK
 * install intent.
 */
package realtek.smart.welmerex.com.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import realtek.smart.welmerex.com.base.business.ProviderManager;
import realtek.smart.welmerex.com.smartrealtek.AppTestRunner;
import realtek.smart.welmerex.com.smartrealtek.Phone;
import realtek.smart.welmerex.com.user.repository.file.UserSp;
import realtek.smart.welmerex.com.user.util.AppUpdateToolUtils;
import realtek.smart.welmerex.com.user.view.AppAboutActivity;

/** The update prompt ("close" remembers the version), About with its update check and download. */
@RunWith(AppTestRunner.class)
public class AppUpdateTest {

    @Test
    public void promptAndIgnore() {
        Phone.platform();
        // Clearing the ignored version first stops a value left by an earlier test from hiding the
        // prompt.
        UserSp.INSTANCE.setIgnoreAppVersion("");
        AppAboutActivity screen = Robolectric.buildActivity(AppAboutActivity.class).setup().get();
        ProviderManager.INSTANCE.getUserProvider().checkAppUpdate(screen);
        View prompt = Phone.dialog(screen);
        assertEquals("V1.5.0", ((TextView) prompt.findViewById(R.id.tv_apk_version)).getText().toString());
        prompt.findViewById(R.id.iv_update_close).performClick();
        // The dialog shows V1.5.0, while the stored ignored version is kept without the V prefix.
        Phone.waitUntil(() -> "1.5.0".equals(UserSp.INSTANCE.getIgnoreAppVersion()));

        ProviderManager.INSTANCE.getUserProvider().checkAppUpdate(screen);
        // The absence of a dialog cannot be awaited, so the test waits a fixed 1.5 seconds. It
        // then checks that no AppUpdateDialog fragment was added.
        long checked = System.currentTimeMillis() + 1500;
        Phone.waitUntil(() -> System.currentTimeMillis() > checked);
        assertNull(screen.getSupportFragmentManager().findFragmentByTag("AppUpdateDialog"));
    }

    @Test
    public void aboutChecksAndDownloads() {
        Phone.platform();
        // as the splash does after the consent
        ProviderManager.INSTANCE.getUserProvider().thirdLibInit(RuntimeEnvironment.getApplication());
        AppAboutActivity screen = Robolectric.buildActivity(AppAboutActivity.class).setup().get();
        // V1.4.3 is the installed version. The newest-version view becoming visible shows that the
        // platform offers a later one.
        assertEquals("V1.4.3", ((TextView) screen.findViewById(R.id.tv_app_version)).getText().toString());
        View newest = screen.findViewById(R.id.tv_app_version_newest_version);
        Phone.waitUntil(() -> newest.getVisibility() == View.VISIBLE);
        screen.findViewById(R.id.ll_app_version).performClick();
        // The captured intent must be an ACTION_VIEW with the APK MIME type on a URI ending in
        // .apk.
        Intent install = Phone.awaitStarted();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(install.getData().toString().endsWith(".apk"));
    }

    /** Versions are compared segment by segment: 2.0.9 is newer than 1.10.0, whatever their widths. */
    @Test
    public void versionsCompareSegmentBySegment() {
        // The expected result is true when the second argument is newer. The first segments decide
        // it: 2 beats 1, whatever the 10 and 0 that follow. Swapping the arguments must give
        // false.
        assertTrue(AppUpdateToolUtils.INSTANCE.checkAppVersion("1.10.0", "2.0.9"));
        assertFalse(AppUpdateToolUtils.INSTANCE.checkAppVersion("2.0.9", "1.10.0"));
    }
}
