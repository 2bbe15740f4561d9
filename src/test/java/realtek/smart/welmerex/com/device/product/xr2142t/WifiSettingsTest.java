/*
 * Drives WifiSettingsActivity for an XR2142T through its widgets: dual-band Wi-Fi, game Wi-Fi and
 * administrator. Two tests wait for the admin password "admin" to appear, the sign that loading
 * has finished, before they edit anything. A successful save is checked on the router through
 * ProductService, and a failed save through the dialogs found by shown(). Back behaves by state:
 * before loading it closes at once, and with unsaved changes it asks first.
 */
package realtek.smart.welmerex.com.device.product.xr2142t;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import realtek.smart.welmerex.com.device.R;
import realtek.smart.welmerex.com.device.bussiness.ProductService;
import realtek.smart.welmerex.com.device.bussiness.ProductServiceManager;
import realtek.smart.welmerex.com.device.bussiness.ProductServiceParameter;
import realtek.smart.welmerex.com.device.bussiness.WifiResponse;
import realtek.smart.welmerex.com.device.product.xr2142t.view.WifiSettingsActivity;
import realtek.smart.welmerex.com.device.repository.mem.ProductManagerMemory;
import realtek.smart.welmerex.com.device.widget.MFAdministratorWidget;
import realtek.smart.welmerex.com.device.widget.MFWifiCloseWidget;
import realtek.smart.welmerex.com.device.widget.MFWifiOpenWidget;
import realtek.smart.welmerex.com.smartrealtek.AppTestRunner;
import realtek.smart.welmerex.com.smartrealtek.Phone;
import standin.router.RouterServer;

/**
 * An empty SSID is refused with the code's message; the dual-band Wi-Fi is then split into
 * 2.4G and 5G, the game Wi-Fi renamed and an admin password set, and the router holds them all. The
 * screen stays open after loading and after a failed save, and asks before leaving unsaved changes.
 */
@RunWith(AppTestRunner.class)
public class WifiSettingsTest {

    @Test
    public void wifiSplitRenamedAndAdminPasswordSet() throws Exception {
        RouterServer router = XrPhone.bound("XR2142T", "13800000114");
        try {
            ActivityController<WifiSettingsActivity> controller = Robolectric.buildActivity(WifiSettingsActivity.class).setup();
            WifiSettingsActivity screen = controller.get();
            MFWifiCloseWidget dual = screen.findViewById(R.id.ll_wifi_1);
            MFAdministratorWidget admin = screen.findViewById(R.id.mf_admin);
            Phone.waitUntil(() -> "admin".equals(admin.getAdministratorPassword())); // the Wi-Fi, then the admin login, are read
            // Loading alone must not close the screen.
            assertFalse(screen.isFinishing());
            // An empty SSID shows the empty-input tip under the field itself and disables the save
            // button.
            dual.setWifiSSid("");
            assertEquals(screen.getString(R.string.product_router_wifi_settings_ssid_input_empty),
                    ((TextView) dual.findViewById(R.id.tv_wifi_name_format_tips)).getText().toString());
            assertFalse(screen.findViewById(R.id.title_bar_right_view).isEnabled());

            dual.setWifiSSid("Home");
            // Switching off dual band splits the one network in two, and the router then lists
            // Home-5G right after Home.
            screen.findViewById(R.id.switch_router_wifi_settings_double).performClick();
            ((MFWifiOpenWidget) screen.findViewById(R.id.mf_game_wifi)).setWifiSSid("Home-Game");
            admin.setAdministratorPassword("Admin1234");
            Phone.waitUntil(() -> screen.findViewById(R.id.title_bar_right_view).isEnabled());
            screen.findViewById(R.id.title_bar_right_view).performClick();
            // Saving opens a dialog with the Wi-Fi-modified title and a got-it button. The screen
            // stays open until that button is tapped, as the next checks show.
            View gotIt = shown(screen, screen.getString(R.string.product_router_dlg_got_it));
            assertTrue(shown(screen, screen.getString(R.string.product_router_wifi_settings_wifi_modify_dlg_title)) != null);
            assertFalse(screen.isFinishing());
            gotIt.performClick();
            Phone.waitUntil(screen::isFinishing);
            // The finished screen is torn down before the router is queried.
            controller.pause().stop().destroy();

            ProductService service = ProductServiceManager.INSTANCE.getService(ProductManagerMemory.INSTANCE.getProductMac());
            // Polled until the router reports the new web login password. The Wi-Fi list is then
            // read once and must already show the split.
            Phone.waitUntil(() -> "Admin1234".equals(service.getWebLoginInfo(new ProductServiceParameter()).blockingFirst().getData().getPassword()));
            WifiResponse wifi = service.getWifInfoList(new ProductServiceParameter()).blockingFirst().getData();
            assertFalse(wifi.isDoubleBandEnable());
            // The three SSIDs are joined into one string so a failure shows all of them at once:
            // the 2.4G, 5G and game networks, in that order.
            assertEquals("Home Home-5G Home-Game", wifi.getWifis().get(0).getSsid() + " " + wifi.getWifis().get(1).getSsid()
                    + " " + wifi.getWifis().get(2).getSsid());
        } finally {
            router.stop();
        }
    }

    @Test
    public void failedSaveStaysOpenAndBackAsks() throws Exception {
        RouterServer router = XrPhone.bound("XR2142T", "13800000181");
        ActivityController<WifiSettingsActivity> controller = Robolectric.buildActivity(WifiSettingsActivity.class).setup();
        try {
            WifiSettingsActivity screen = controller.get();
            MFAdministratorWidget admin = screen.findViewById(R.id.mf_admin);
            Phone.waitUntil(() -> "admin".equals(admin.getAdministratorPassword()));
            // The wait below is timed from the moment loading was seen, and 400 ms leaves twice
            // the 200 ms the screen needs for its baseline.
            long loaded = System.currentTimeMillis();
            Phone.waitUntil(() -> System.currentTimeMillis() - loaded > 400); // the screen takes its baseline 200 ms after loading
            screen.findViewById(R.id.switch_router_wifi_settings_double).performClick(); // dual band split into 2.4G and 5G
            admin.findViewById(R.id.btn_pwd_same).performClick(); // web login = Wi-Fi password (the router's "admin" is too short for the screen)
            Phone.waitUntil(() -> screen.findViewById(R.id.title_bar_right_view).isEnabled());
            router.stop(); // the router is gone: the save fails
            screen.findViewById(R.id.title_bar_right_view).performClick();
            shown(screen, "device offline"); // the platform's answer for a router it can't reach
            // A failed save keeps the screen open with its changes still unsaved.
            assertFalse(screen.isFinishing());

            // With changes unsaved, back opens the leave-without-saving dialog instead of closing.
            screen.onBackPressed();
            shown(screen, screen.getString(R.string.product_router_not_saved_and_leave_dlg_title));
            assertFalse(screen.isFinishing());
            // Confirming with the sure button is what finally finishes the screen.
            shown(screen, screen.getString(R.string.product_router_dlg_sure)).performClick();
            Phone.waitUntil(screen::isFinishing);
        } finally {
            controller.pause().stop().destroy();
            router.stop();
        }
    }

    /** Back before the settings have loaded closes the screen: there is nothing to lose yet. */
    @Test
    public void backBeforeLoadingCloses() throws Exception {
        RouterServer router = XrPhone.bound("XR2142T", "13800000201");
        // setup() starts the loading, but nothing waits for it, so the back below comes before the
        // settings are read.
        ActivityController<WifiSettingsActivity> controller = Robolectric.buildActivity(WifiSettingsActivity.class).setup();
        try {
            controller.get().onBackPressed();
            // The screen is finishing straight after back, with no dialog step in between.
            assertTrue(controller.get().isFinishing());
        } finally {
            controller.pause().stop().destroy();
            router.stop();
        }
    }

    /** The view showing this text in a dialog over the screen, once there is one. */
    private static View shown(WifiSettingsActivity screen, String text) {
        // Phone.dialog gets the dialog over the screen that shows this text, and findText gets the
        // view within it that holds the same text, so a caller can click it.
        return Phone.findText(Phone.dialog(screen, text), text);
    }
}
