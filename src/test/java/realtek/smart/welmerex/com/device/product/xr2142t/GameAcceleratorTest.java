/*
 * Exercises the game accelerator screens: on an SR3101FA the X3 pages switch the game Wi-Fi on,
 * install the accelerator plugin and rename the Wi-Fi; a failed install leads to the internet
 * access settings; on an XR2142T the X5 home page leads to a web page built for this router. Each
 * X3 test keeps the home page's controller so finally can destroy it. Changes are checked on the
 * router through gameWifi, which reads the game Wi-Fi info from ProductService. Pages opened by a
 * tap are built from the Intent Phone.awaitStarted returns.
 */
package realtek.smart.welmerex.com.device.product.xr2142t;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import realtek.smart.welmerex.com.device.R;
import realtek.smart.welmerex.com.device.bussiness.ProductServiceManager;
import realtek.smart.welmerex.com.device.bussiness.ProductServiceParameter;
import realtek.smart.welmerex.com.device.bussiness.RouterGameWifiInfo;
import realtek.smart.welmerex.com.device.product.xr2142t.view.GameAcceleratorActivity;
import realtek.smart.welmerex.com.device.product.xr2142t.view.InternetAccessTypeActivity;
import realtek.smart.welmerex.com.device.product.xr2142t.view.QiyouAcceleratorActivity;
import realtek.smart.welmerex.com.device.product.xr2142t.view.X3GameAcceleratorActivity;
import realtek.smart.welmerex.com.device.product.xr2142t.view.X3GameWifiSettingActivity;
import realtek.smart.welmerex.com.device.product.xr2142t.view.X3HomeActivity;
import realtek.smart.welmerex.com.device.product.xr2142t.view.X5HomeActivity;
import realtek.smart.welmerex.com.device.repository.mem.ProductManagerMemory;
import realtek.smart.welmerex.com.device.widget.MFWifiLightWidget;
import realtek.smart.welmerex.com.smartrealtek.AppTestRunner;
import realtek.smart.welmerex.com.smartrealtek.Phone;
import standin.router.RouterServer;

/** On an X3 the game Wi-Fi is switched on and renamed, and the accelerator plugin installed; an X5 opens the game web page. */
@RunWith(AppTestRunner.class)
public class GameAcceleratorTest {

    @Test
    public void gameWifiOnRenamedAndPluginInstalled() throws Exception {
        RouterServer router = XrPhone.bound("SR3101FA", "13800000119");
        ActivityController<X3HomeActivity> page = Robolectric.buildActivity(X3HomeActivity.class).setup();
        try {
            X3GameAcceleratorActivity games = Robolectric.buildActivity(X3GameAcceleratorActivity.class).setup().get();
            // Waits for both the install entry to show and the shown SSID to match the router's,
            // so the screen has its data before anything is tapped.
            Phone.waitUntil(() -> games.findViewById(R.id.ll_install_game_accelerator).isShown()
                    && gameWifi().getSsid().equals(((TextView) games.findViewById(R.id.game_wifi_name)).getText().toString()));
            Phone.tap(games.findViewById(R.id.hand_switch_view));
            // Polled on the router, as the switch only sends the change.
            Phone.waitUntil(() -> "1".equals(gameWifi().getEnable()));

            games.findViewById(R.id.tv_install_game_accelerator).performClick();
            // The install is confirmed by the dialog button whose text is this string resource.
            Phone.tap(Phone.dialog(games), games.getString(R.string.product_qiyou_game_accelerator_install_sure_text));
            // Once installed, the installed row opens the Qiyou page; the assert checks the
            // started Intent's target.
            Phone.tap(games.findViewById(R.id.ll_game_accelerator_installed));
            assertEquals(QiyouAcceleratorActivity.class.getName(), Phone.awaitStarted().getComponent().getClassName());

            games.findViewById(R.id.game_wifi_setting).performClick();
            // The settings page is built from the Intent the setting row started.
            X3GameWifiSettingActivity settings = Robolectric.buildActivity(X3GameWifiSettingActivity.class, Phone.awaitStarted()).setup().get();
            ((MFWifiLightWidget) settings.findViewById(R.id.mf_game_wifi)).setWifiSSid("X3-Game");
            // The title bar's right view saves the new SSID.
            settings.findViewById(R.id.title_bar_right_view).performClick();
            // The game screen, still alive, shows the new name once the change is back; the router
            // is then read to confirm it holds it.
            Phone.waitUntil(() -> "X3-Game".equals(((TextView) games.findViewById(R.id.game_wifi_name)).getText().toString()));
            assertEquals("X3-Game", gameWifi().getSsid());
        } finally {
            page.destroy(); // the router's page stops its polls, as when the user leaves it
            router.stop();
        }
    }

    @Test
    public void pluginInstallFailedLeadsToInternetAccessSettings() throws Exception {
        RouterServer router = XrPhone.bound("SR3101FA", "13800000182");
        ActivityController<X3HomeActivity> page = Robolectric.buildActivity(X3HomeActivity.class).setup();
        // This screen is kept in a controller too so finally can run its full pause, stop, destroy
        // order before the home page goes.
        ActivityController<X3GameAcceleratorActivity> screen = Robolectric.buildActivity(X3GameAcceleratorActivity.class).setup();
        try {
            X3GameAcceleratorActivity games = screen.get();
            // The install entry must be showing before the router is stopped, so the screen has
            // loaded while the router still answered.
            Phone.waitUntil(() -> games.findViewById(R.id.ll_install_game_accelerator).isShown());
            router.stop(); // the router is gone: the install request fails
            games.findViewById(R.id.tv_install_game_accelerator).performClick();
            Phone.tap(Phone.dialog(games), games.getString(R.string.product_qiyou_game_accelerator_install_sure_text));
            // The failure dialog is found by its error text from string resources.
            Phone.waitUntil(() -> Phone.findText(Phone.dialog(games), games.getString(R.string.product_qiyou_game_accelerator_net_error)) != null);
            // The dialog's network button starts InternetAccessTypeActivity.
            Phone.tap(Phone.dialog(games), games.getString(R.string.product_qiyou_game_accelerator_net));
            assertEquals(InternetAccessTypeActivity.class.getName(), Phone.awaitStarted().getComponent().getClassName());
        } finally {
            screen.pause().stop().destroy();
            page.destroy();
            // Calling stop on the RouterServer a second time, after the stop in the test body.
            router.stop();
        }
    }

    @Test
    public void x5GamePageLoadsForThisRouter() throws Exception {
        RouterServer router = XrPhone.bound("XR2142T", "13800000132");
        try {
            X5HomeActivity home = XrPhone.open(X5HomeActivity.class);
            // The home page must have its topology before page 2 is opened.
            Phone.waitUntil(() -> "2".equals(((TextView) home.findViewById(R.id.tv_device_count)).getText().toString()));
            Phone.tap(home.findViewById(R.id.iv_jump_to_page_2));
            View[] games = new View[1];
            // The game icon on page 2 is looked up inside the poll until it exists and is shown.
            Phone.waitUntil(() -> (games[0] = home.findViewById(R.id.iv_game_speed)) != null && games[0].isShown());
            Phone.tap(games[0]);
            GameAcceleratorActivity accelerator = XrPhone.open(GameAcceleratorActivity.class, Phone.awaitStarted());
            accelerator.findViewById(R.id.ll_qiyou_wifi_accelerator).performClick();
            QiyouAcceleratorActivity page = XrPhone.open(QiyouAcceleratorActivity.class, Phone.awaitStarted());
            // Robolectric's WebView shadow gives the last URL loaded into the page's web view.
            String url = shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl();
            // The serial and MAC expected here end in the same digits as the number passed to
            // XrPhone.bound, and the URL must end with the model and the X5 name.
            assertTrue(url, url.contains("&sn=SN001122330132&mac=00:11:22:33:01:32&") && url.endsWith("&model=XR2142T&mn=X5"));
        } finally {
            XrPhone.closeAll();
            router.stop();
        }
    }

    /**
     * Reads the game Wi-Fi info fresh from the router on each call, blocking until the first
     * answer.
     */
    private static RouterGameWifiInfo gameWifi() {
        return ProductServiceManager.INSTANCE.getService(ProductManagerMemory.INSTANCE.getProductMac())
                .getGameWifiInfo(new ProductServiceParameter()).blockingFirst().getData();
    }
}
