/*
 * Drives the X3 and XR2142T advanced pages under Robolectric against a router that XrPhone.bound
 * starts and binds to the app. x3Renamed changes the device name in a dialog and waits for the
 * router's base info to return it. x3RebootScheduledOnce switches a timed reboot on with repeat
 * off and saves it. rebootPagesComeBackAfterARotation recreates the reboot activity on its timed
 * page and checks that back still returns to the reboot page. Every test stops its router in
 * finally, and the first two also close the screens XrPhone opened.
 */
package realtek.smart.welmerex.com.device.product.xr2142t;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import realtek.smart.welmerex.com.device.R;
import realtek.smart.welmerex.com.device.bussiness.ProductServiceManager;
import realtek.smart.welmerex.com.device.bussiness.ProductServiceParameter;
import realtek.smart.welmerex.com.device.bussiness.RouterRebootInfo;
import realtek.smart.welmerex.com.device.product.xr2142t.view.AdvancedSettingsActivity;
import realtek.smart.welmerex.com.device.product.xr2142t.view.RouterRebootActivity;
import realtek.smart.welmerex.com.device.product.xr2142t.view.X3HomeActivity;
import realtek.smart.welmerex.com.device.repository.mem.ProductManagerMemory;
import realtek.smart.welmerex.com.device.widget.DeviceItemView;
import realtek.smart.welmerex.com.smartrealtek.AppTestRunner;
import realtek.smart.welmerex.com.smartrealtek.Phone;
import realtek.smart.welmerex.com.widget.widget.InputAccountView;
import standin.router.RouterServer;

/** An X3 renamed in its advanced settings (the platform and the router take the name); a reboot scheduled. */
@RunWith(AppTestRunner.class)
public class AdvancedRenameTest {

    @Test
    public void x3Renamed() throws Exception {
        // The router bound for this test; closeAll and stop in finally undo it even if a wait
        // fails.
        RouterServer router = XrPhone.bound("SR3101FA", "13800000106");
        try {
            // The home screen opens first, then the advanced settings on top of it.
            XrPhone.open(X3HomeActivity.class);
            AdvancedSettingsActivity advanced = XrPhone.open(AdvancedSettingsActivity.class);
            advanced.findViewById(R.id.device_item_device_name).performClick();
            // Clicking the device name brings up the input dialog found here.
            View dialog = Phone.dialog(advanced);
            ((InputAccountView) dialog.findViewById(R.id.et_mf_bottom_dlg_input)).setInputText("Study");
            Phone.tap(dialog, "OK");
            // Reads the name back from the router through the service for the product that is
            // bound, so it passes only once the router holds Study.
            Phone.waitUntil(() -> "Study".equals(ProductServiceManager.INSTANCE.getService(ProductManagerMemory.INSTANCE.getProductMac())
                    .getHgBaseInfo(new ProductServiceParameter()).blockingFirst().getData().getName()));
        } finally {
            XrPhone.closeAll();
            router.stop();
        }
    }

    /** A scheduled reboot switched on for one time only (the repeat switch turned off) and saved. */
    @Test
    public void x3RebootScheduledOnce() throws Exception {
        RouterServer router = XrPhone.bound("SR3101FA", "13800000120");
        try {
            XrPhone.open(X3HomeActivity.class);
            // The reboot activity shows RouterRebootFragment first, and the timed fragment is
            // reached from its item.
            RouterRebootActivity reboot = XrPhone.open(RouterRebootActivity.class);
            Phone.tap(Phone.page(reboot, "RouterRebootFragment").findViewById(R.id.device_item_reboot_timed));
            Phone.waitUntil(() -> Phone.page(reboot, "RouterRebootTimedFragment") != null);
            View timed = Phone.page(reboot, "RouterRebootTimedFragment");
            DeviceItemView repeat = timed.findViewById(R.id.device_item_repeat_times);
            Phone.waitUntil(repeat::isChecked); // loaded: the router's (switched off) schedule repeats every week
            // Switches the scheduled reboot on; repeat is still checked here, as loaded.
            Phone.tap(timed.findViewById(R.id.switch_view_reboot_switch));
            // Turning repeat off makes the schedule run one time only.
            Phone.tap(repeat.getSwitchView());
            Phone.tap(timed.findViewById(R.id.title_bar_right_view));
            // Both flags have to read "1" on the router: the schedule is on, and it runs only
            // once.
            Phone.waitUntil(() -> "1".equals(rebootInfo().getEnable()) && "1".equals(rebootInfo().getOnlyOnce()));
        } finally {
            XrPhone.closeAll();
            router.stop();
        }
    }

    /** Turned on the scheduled-reboot page (the screen made anew), that page stays and back leads to the reboot page. */
    @Test
    public void rebootPagesComeBackAfterARotation() throws Exception {
        RouterServer router = XrPhone.bound("XR2142T", "13800000203");
        // Built directly rather than through XrPhone, so this controller is destroyed in its own
        // finally.
        ActivityController<RouterRebootActivity> controller = Robolectric.buildActivity(RouterRebootActivity.class).setup();
        try {
            Phone.tap(Phone.page(controller.get(), "RouterRebootFragment").findViewById(R.id.device_item_reboot_timed));
            Phone.waitUntil(() -> Phone.page(controller.get(), "RouterRebootTimedFragment") != null);
            // recreate rebuilds the activity as a rotation does; the timed page has to be restored
            // and shown.
            controller.recreate();
            Phone.waitUntil(() -> Phone.page(controller.get(), "RouterRebootTimedFragment") != null
                    && Phone.page(controller.get(), "RouterRebootTimedFragment").isShown());
            Phone.page(controller.get(), "RouterRebootTimedFragment").findViewById(R.id.title_bar_back).performClick();
            // Back from the restored timed page has to bring back the reboot page, so the back
            // stack outlived the rebuild.
            Phone.waitUntil(() -> Phone.page(controller.get(), "RouterRebootFragment").isShown());
        } finally {
            controller.pause().stop().destroy();
            router.stop();
        }
    }

    /**
     * Asks the router afresh through the bound product's service and blocks for the first answer.
     */
    private static RouterRebootInfo rebootInfo() {
        return ProductServiceManager.INSTANCE.getService(ProductManagerMemory.INSTANCE.getProductMac())
                .getRouterRebootInfo(new ProductServiceParameter()).blockingFirst().getData();
    }
}
