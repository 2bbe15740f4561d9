/*
 * Builds the X5 home page with RxJava's computation scheduler swapped for a TestScheduler, waits
 * for the topology poll to publish a restore result on RouterRepository's LiveData, then moves the
 * TestScheduler on by 30 seconds. The recovery dialog's "Got it" button is tapped, the page is
 * waited on until it finishes, and the platform's bound-device list for the user must then be
 * empty.
 */
package realtek.smart.welmerex.com.device.product.xr2142t;

import static org.junit.Assert.assertTrue;

import android.view.View;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.TimeUnit;

import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.TestScheduler;
import realtek.smart.welmerex.com.device.R;
import realtek.smart.welmerex.com.device.product.xr2142t.repository.RouterRepository;
import realtek.smart.welmerex.com.device.product.xr2142t.view.X5HomeActivity;
import realtek.smart.welmerex.com.smartrealtek.AppTestRunner;
import realtek.smart.welmerex.com.smartrealtek.Phone;
import realtek.smart.welmerex.com.user.repository.file.UserSp;
import standin.router.RouterServer;

/**
 * A router reset to factory settings since it was bound; the dashboard's topology poll finds
 * it and says so, and "Got it" unbinds it and closes the dashboard. The poll's 30 s wait runs on
 * RxJava's clock, which the test moves on instead of waiting.
 */
@RunWith(AppTestRunner.class)
public class RouterRestoredTest {

    @Test
    public void resetRouterIsReportedAndUnbound() throws Exception {
        RouterServer router = XrPhone.bound("XR2142T", "13800000115", false);
        TestScheduler rxClock = new TestScheduler();
        // The handler is set only while the page is built, so just the waits set up during opening
        // run on the TestScheduler; null restores the default scheduler for everything after.
        RxJavaPlugins.setComputationSchedulerHandler(s -> rxClock); // for the waits the page sets up as it opens
        ActivityController<X5HomeActivity> page = Robolectric.buildActivity(X5HomeActivity.class).setup();
        RxJavaPlugins.setComputationSchedulerHandler(null);
        try {
            X5HomeActivity home = page.get();
            // Non-null once the topology poll has seen the reset router.
            Phone.waitUntil(() -> RouterRepository.Companion.get().getRouterRestoreLiveData().getValue() != null);
            // Moves the TestScheduler on by exactly the poll's 30 s wait; nothing scheduled there
            // would run otherwise.
            rxClock.advanceTimeBy(30, TimeUnit.SECONDS);
            String title = home.getString(R.string.product_router_check_dlg_recovery_title);
            Phone.tap(Phone.dialog(home, title), home.getString(R.string.product_router_dlg_got_it)); // over the new-firmware prompt
            Phone.waitUntil(home::isFinishing);
            // Asks the platform for the user's bound devices with the stored token and username;
            // an empty bindDeviceInfoVOs list shows the router was unbound.
            assertTrue(Phone.post("deviceBind/getAllDeviceByUser", "{\"token\":\"" + UserSp.INSTANCE.getToken() + "\",\"username\":\""
                + UserSp.INSTANCE.getUsername() + "\"}").contains("\"bindDeviceInfoVOs\":[]"));
        } finally {
            page.destroy(); // the router's page stops its polls, as when the user leaves it
            router.stop();
        }
    }
}
