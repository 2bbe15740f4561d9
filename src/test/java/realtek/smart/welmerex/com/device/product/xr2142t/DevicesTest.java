/*
 * Drives the device list and device detail pages of an XR2142T against a RouterServer, then reads
 * the router back through ProductService to confirm each change. The home page is always loaded
 * first and waited on until its device count shows 2, and only then is the list built. Rows are
 * found by their text and clicked on the RecyclerView child that holds them. The detail page is
 * built from the Intent the row click started, so it gets the list's extras. The private helpers
 * share one pattern: a one-element array lets a polling lambda hand the found view back out.
 */
package realtek.smart.welmerex.com.device.product.xr2142t;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import realtek.smart.welmerex.com.device.R;
import realtek.smart.welmerex.com.device.bussiness.ProductServiceManager;
import realtek.smart.welmerex.com.device.bussiness.ProductServiceParameter;
import realtek.smart.welmerex.com.device.bussiness.TopologyResponse;
import realtek.smart.welmerex.com.device.product.xr2142t.view.DeviceDetailActivity;
import realtek.smart.welmerex.com.device.product.xr2142t.view.DevicesActivity;
import realtek.smart.welmerex.com.device.product.xr2142t.view.X5HomeActivity;
import realtek.smart.welmerex.com.device.repository.mem.ProductManagerMemory;
import realtek.smart.welmerex.com.device.widget.DeviceItemView;
import realtek.smart.welmerex.com.device.widget.MFCommonItemView;
import realtek.smart.welmerex.com.smartrealtek.AppTestRunner;
import realtek.smart.welmerex.com.smartrealtek.Phone;
import realtek.smart.welmerex.com.widget.widget.InputAccountView;
import standin.router.RouterServer;

/** A device opened from the list is renamed, speed-limited and blacklisted, an offline one forgotten; the router takes each. */
@RunWith(AppTestRunner.class)
public class DevicesTest {

    @Test
    public void deviceRenamedLimitedAndBlacklisted() throws Exception {
        RouterServer router = XrPhone.bound("XR2142T", "13800000113");
        // Built with Robolectric rather than XrPhone.open so the test holds this controller and
        // can destroy the page itself in finally.
        ActivityController<X5HomeActivity> page = Robolectric.buildActivity(X5HomeActivity.class).setup();
        try {
            X5HomeActivity home = page.get();
            // The count reaching 2 shows the home page has loaded the topology before the list
            // screen is built.
            Phone.waitUntil(() -> "2".equals(((TextView) home.findViewById(R.id.tv_device_count)).getText().toString()));
            DevicesActivity list = Robolectric.buildActivity(DevicesActivity.class).setup().get();
            // A one-element array, because the lambda may only capture effectively final locals,
            // yet must hand the found view back.
            View[] row = new View[1];
            Phone.waitUntil(() -> (row[0] = Phone.findText(list.getWindow().getDecorView(), "3C:22:FB:10:20:31")) != null);
            while (!(row[0].getParent() instanceof RecyclerView)) row[0] = (View) row[0].getParent();
            row[0].performClick();
            // Phone.awaitStarted gives the Intent the row click started, so the detail page is
            // built with the extras the list put on it.
            DeviceDetailActivity detail = Robolectric.buildActivity(DeviceDetailActivity.class, Phone.awaitStarted()).setup().get();
            DeviceItemView name = detail.findViewById(R.id.device_item_device_name);
            // the name row shows what the list shows: the alias, else the MAC
            Phone.waitUntil(() -> "3C:22:FB:10:20:31".equals(name.getDescText()));

            // The name row opens an input dialog; the alias is typed into it and the dialog's
            // button with the given text sends it.
            name.performClick();
            View dialog = Phone.dialog(detail);
            ((InputAccountView) dialog.findViewById(R.id.et_mf_bottom_dlg_input)).setInputText("Kitchen");
            Phone.tap(dialog, "\u786e\u5b9a");
            // The list page is still alive, so the rename is seen once the list shows the new
            // alias.
            Phone.waitUntil(() -> Phone.findText(list.getWindow().getDecorView(), "Kitchen") != null);

            Phone.tap(((MFCommonItemView) detail.findViewById(R.id.device_item_device_net_speed_limit1)).getSwitchView());
            // The second limit group is shown only once the speed-limit switch has taken effect;
            // waiting here keeps the blacklist tap from racing it.
            Phone.waitUntil(() -> detail.findViewById(R.id.ll_device_net_speed_limit2).isShown());
            Phone.tap(((DeviceItemView) detail.findViewById(R.id.device_item_device_blacklist)).getSwitchView());
            // Polls the router itself through the service until the blacklist switch has set
            // accessEnable to "0".
            Phone.waitUntil(() -> "0".equals(iPhone().getAccessEnable()));
            TopologyResponse.Device held = iPhone();
            // One joined string gives one assert that reports all three fields if any differs:
            // alias "Kitchen", speedLimit 1, downLimit 400.
            assertEquals("Kitchen 1 400", held.getNameAlias() + " " + held.getSpeedLimit() + " " + held.getDownLimit());
        } finally {
            page.destroy(); // the router's page stops its polls, as when the user leaves it
            router.stop();
        }
    }

    @Test
    public void offlineDeviceForgotten() throws Exception {
        RouterServer router = XrPhone.bound("XR2142T", "13800000131");
        // Added before any page loads, so the first topology the pages fetch already holds one
        // offline device.
        router.addOfflineDevice();
        try {
            XrPhone.open(X5HomeActivity.class);
            DevicesActivity list = XrPhone.open(DevicesActivity.class);
            tapRow(list, "\u79bb\u7ebf\u8bbe\u5907\uff081\uff09"); // the offline section opens
            Thread.sleep(600); // the list takes one tap in 500 ms
            tapRow(list, "5C:E8:83:10:20:33");
            DeviceDetailActivity detail = XrPhone.open(DeviceDetailActivity.class, Phone.awaitStarted());
            View forget = detail.findViewById(R.id.btn_offline_device_delete_record);
            Phone.waitUntil(forget::isShown);
            forget.performClick();
            // Forgetting is confirmed in a dialog; the detail page then finishes on its own.
            Phone.tap(Phone.dialog(detail), "\u786e\u5b9a");
            Phone.waitUntil(detail::isFinishing);
            Phone.waitUntil(() -> shown(list, "\u79bb\u7ebf\u8bbe\u5907\uff080\uff09") != null); // the list the user goes back to
            // Checks the router too: no device with the forgotten MAC is left in the main router's
            // device list.
            assertTrue(ProductServiceManager.INSTANCE.getService(ProductManagerMemory.INSTANCE.getProductMac()).getTopology(new ProductServiceParameter())
                    .blockingFirst().getData().getMainRouter().getDevices().stream().noneMatch(d -> "5C:E8:83:10:20:33".equals(d.getMac())));
        } finally {
            XrPhone.closeAll();
            router.stop();
        }
    }

    /** The list's view showing this text, scrolled to the end where the offline section is, or null. */
    private static View shown(DevicesActivity list, String text) {
        RecyclerView rows = list.findViewById(R.id.recycler_view_router_devices);
        // The offline section sits at the end, and a row can only be found once it is bound, so
        // the list is scrolled to its last position first; an empty adapter would make that
        // position -1.
        rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
        return Phone.findText(rows, text);
    }

    /** Taps the list's row that shows this text, once it is there. */
    private static void tapRow(DevicesActivity list, String text) {
        View[] row = new View[1];
        // The scroll is redone on every poll, so rows that arrive after the first attempt are
        // still bound and found.
        Phone.waitUntil(() -> (row[0] = shown(list, text)) != null);
        while (!(row[0].getParent() instanceof RecyclerView)) row[0] = (View) row[0].getParent();
        row[0].performClick();
    }

    /**
     * Reads the main router's first device fresh on each call; deviceRenamedLimitedAndBlacklisted
     * relies on it being the 3C:22:FB:10:20:31 device it edits, since it asserts that device's
     * alias.
     */
    private static TopologyResponse.Device iPhone() {
        return ProductServiceManager.INSTANCE.getService(ProductManagerMemory.INSTANCE.getProductMac())
                .getTopology(new ProductServiceParameter()).blockingFirst().getData().getMainRouter().getDevices().get(0);
    }
}
