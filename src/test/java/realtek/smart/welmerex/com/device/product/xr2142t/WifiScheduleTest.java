/*
 * Drives the Wi-Fi timed-off pages of an XR2142T: the schedule list, the period editor and the
 * effective-day picker. These are all views inside WifiTimedActivity, looked up by name through
 * Phone.page. The first test has an empty-day save refused, then adds a weekly Monday and
 * Wednesday period and reads the schedule back from the router through schedule(). The second
 * recreates the activity while the period editor is open and checks that both the editor and the
 * way back to the list survive.
 */
package realtek.smart.welmerex.com.device.product.xr2142t;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import realtek.smart.welmerex.com.device.R;
import realtek.smart.welmerex.com.device.bussiness.ProductServiceManager;
import realtek.smart.welmerex.com.device.bussiness.ProductServiceParameter;
import realtek.smart.welmerex.com.device.bussiness.WifiTimerResponse;
import realtek.smart.welmerex.com.device.product.xr2142t.view.WifiTimedActivity;
import realtek.smart.welmerex.com.device.repository.mem.ProductManagerMemory;
import realtek.smart.welmerex.com.device.widget.DeviceItemView;
import realtek.smart.welmerex.com.smartrealtek.AppTestRunner;
import realtek.smart.welmerex.com.smartrealtek.Phone;
import standin.router.RouterServer;

/** A Wi-Fi sleep period added for every Monday and Wednesday; saving with no day is refused first. */
@RunWith(AppTestRunner.class)
public class WifiScheduleTest {

    @Test
    public void sleepPeriodAdded() throws Exception {
        RouterServer router = XrPhone.bound("XR2142T", "13800000116");
        try {
            WifiTimedActivity screen = Robolectric.buildActivity(WifiTimedActivity.class).setup().get();
            // The empty-list view must be shown before add is tapped, which means the list has
            // loaded and the router holds no period yet.
            Phone.waitUntil(() -> Phone.page(screen, "WifiTimedFragment") != null
                    && Phone.page(screen, "WifiTimedFragment").findViewById(R.id.ll_wifi_timed_empty).isShown());
            Phone.page(screen, "WifiTimedFragment").findViewById(R.id.btn_add_wifi_timed_2).performClick();
            Phone.waitUntil(() -> Phone.page(screen, "WifiTimedPeriodFragment") != null);
            View period = Phone.page(screen, "WifiTimedPeriodFragment");
            // Saving before any effective day is chosen must give the select-a-day toast and leave
            // the period page open for the steps below.
            period.findViewById(R.id.title_bar_right_view).performClick();
            Phone.waitUntil(() -> Phone.lastToast() != null
                    && Phone.lastToast().contains(screen.getString(R.string.product_router_wifi_timed_off_ruler_select_effective_day)));

            period.findViewById(R.id.constraint_layout_effective).performClick();
            // Also waits for the Wed label, so the day list is laid out before the loop looks up
            // its rows.
            Phone.waitUntil(() -> Phone.page(screen, "WifiTimedEffectiveDayFragment") != null && Phone.findText(Phone.page(screen, "WifiTimedEffectiveDayFragment"), "Wed") != null);
            View days = Phone.page(screen, "WifiTimedEffectiveDayFragment");
            for (String day : new String[]{"Mon", "Wed"}) {
                Phone.waitUntil(() -> Phone.findText(days, day) != null); // the list is laid out again after each tap
                View row = Phone.findText(days, day);
                while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
                row.performClick();
            }
            days.findViewById(R.id.title_bar_back).performClick();
            Thread.sleep(600); // the title bar button takes one tap in 500 ms
            // Back has closed the day picker, and the period page must be visible again before its
            // switch is tapped.
            Phone.waitUntil(() -> period.isShown());
            Phone.tap(((DeviceItemView) period.findViewById(R.id.device_item_repeat_times)).getSwitchView()); // every week
            period.findViewById(R.id.title_bar_right_view).performClick();
            Phone.waitUntil(() -> !schedule().isEmpty());
            // Monday and Wednesday are stored as "1,3" and the weekly switch as onlyOnce "0". The
            // list was empty before, so the new period is at index 0.
            assertEquals("1,3", schedule().get(0).getEffectiveDay());
            assertEquals("0", schedule().get(0).getOnlyOnce());
        } finally {
            router.stop();
        }
    }

    /** Turned while adding a period (the screen made anew), the period page stays and back leads to the schedule. */
    @Test
    public void schedulePagesComeBackAfterARotation() throws Exception {
        // A phone number of its own gives this test its own account and router MAC.
        RouterServer router = XrPhone.bound("XR2142T", "13800000202");
        // Kept as a controller because recreate() replaces the activity; every lookup goes through
        // controller.get() to reach the current instance.
        ActivityController<WifiTimedActivity> controller = Robolectric.buildActivity(WifiTimedActivity.class).setup();
        try {
            Phone.waitUntil(() -> Phone.page(controller.get(), "WifiTimedFragment") != null
                    && Phone.page(controller.get(), "WifiTimedFragment").findViewById(R.id.ll_wifi_timed_empty).isShown());
            Phone.page(controller.get(), "WifiTimedFragment").findViewById(R.id.btn_add_wifi_timed_2).performClick();
            Phone.waitUntil(() -> Phone.page(controller.get(), "WifiTimedPeriodFragment") != null);
            // Rebuilds the activity as a rotation would, while the period page is on top.
            controller.recreate();
            Phone.waitUntil(() -> Phone.page(controller.get(), "WifiTimedPeriodFragment") != null
                    && Phone.page(controller.get(), "WifiTimedPeriodFragment").isShown());
            // Back from the restored period page must return to the schedule list, so the page
            // under it survived the rebuild too.
            Phone.page(controller.get(), "WifiTimedPeriodFragment").findViewById(R.id.title_bar_back).performClick();
            Phone.waitUntil(() -> Phone.page(controller.get(), "WifiTimedFragment").isShown());
        } finally {
            // Torn down in finally so the activity is destroyed even when a wait fails, before the
            // router is stopped.
            controller.pause().stop().destroy();
            router.stop();
        }
    }

    /**
     * Reads the timed-off periods the router holds for the MAC stored by XrPhone.bound, blocking
     * on the first emission.
     */
    private static List<WifiTimerResponse.WifiTimed> schedule() {
        return ProductServiceManager.INSTANCE.getService(ProductManagerMemory.INSTANCE.getProductMac())
                .getWifiTimed(new ProductServiceParameter()).blockingFirst().getData().getGetList();
    }
}
