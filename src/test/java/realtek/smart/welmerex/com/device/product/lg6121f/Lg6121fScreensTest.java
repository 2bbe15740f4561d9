/*
 * Checks each router function screen on its own against one RouterServer, with the phone on that
 * router's Wi-Fi. Once per class, startStandIns starts the router, publishes its port, registers
 * it with the PlatformServer, registers an account and binds the router to it. Before each test,
 * routerOpened signs the app in, marks the router as chosen in ProductManagerMemory and starts
 * RouterRepository's work, so screens can be built with no extras. Tests then drive a screen and
 * read the result back through service(), the app's own ProductService for MAC, so a write is
 * proven to have reached the router.
 */
package realtek.smart.welmerex.com.device.product.lg6121f;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.net.URI;

import io.reactivex.rxjava3.disposables.CompositeDisposable;
import realtek.smart.welmerex.com.device.R;
import realtek.smart.welmerex.com.device.bussiness.ProductService;
import realtek.smart.welmerex.com.device.bussiness.ProductServiceManager;
import realtek.smart.welmerex.com.device.bussiness.ProductServiceParameter;
import realtek.smart.welmerex.com.device.product.lg6121f.repository.RouterRepository;
import realtek.smart.welmerex.com.device.bussiness.TopologyResponse;
import realtek.smart.welmerex.com.device.product.lg6121f.view.AdvancedSettingsActivity;
import realtek.smart.welmerex.com.device.product.lg6121f.view.CellularTrafficManagerActivity;
import realtek.smart.welmerex.com.device.product.lg6121f.view.DhcpServerActivity;
import realtek.smart.welmerex.com.device.product.lg6121f.view.DeviceDetailActivity;
import realtek.smart.welmerex.com.device.product.lg6121f.view.InternetAccessTypeActivity;
import realtek.smart.welmerex.com.device.product.lg6121f.view.LockFrequencyBandActivity;
import realtek.smart.welmerex.com.device.product.lg6121f.view.LockFrequencyCommunityActivity;
import realtek.smart.welmerex.com.device.product.lg6121f.view.MobileNetWorkSettingsActivity;
import realtek.smart.welmerex.com.device.product.lg6121f.view.MobileNetworkActivity;
import realtek.smart.welmerex.com.device.product.lg6121f.view.PppoeActivity;
import realtek.smart.welmerex.com.device.product.lg6121f.view.SimCardInfoActivity;
import realtek.smart.welmerex.com.device.product.lg6121f.view.UpdateActivity;
import realtek.smart.welmerex.com.device.product.lg6121f.view.UpdateNotificationActivity;
import realtek.smart.welmerex.com.device.product.lg6121f.view.ProductDetailActivity;
import realtek.smart.welmerex.com.device.product.lg6121f.view.WifiSettingsActivity;
import realtek.smart.welmerex.com.device.repository.mem.ProductManagerMemory;
import realtek.smart.welmerex.com.device.util.ProductPreferenceSettingsDatabaseUtils;
import realtek.smart.welmerex.com.device.widget.MFCommonItemView;
import realtek.smart.welmerex.com.smartrealtek.AppTestRunner;
import realtek.smart.welmerex.com.smartrealtek.Phone;
import realtek.smart.welmerex.com.smartrealtek.PhoneWifi;
import realtek.smart.welmerex.com.user.viewmodel.UserViewModel;
import realtek.smart.welmerex.com.widget.widget.InputAccountView;
import standin.platform.PlatformServer;
import standin.router.RouterServer;

/**
 * The LG6121F (5G CPE) function screens (area F) against the router stand-in set up as an LG6121F,
 * on the phone's Wi-Fi. Each test opens its screen as the dashboard would, once the router is
 * chosen (ConfigProductManager's memory) and its repository is working (HomeActivity's part).
 */
@RunWith(AppTestRunner.class)
public class Lg6121fScreensTest {
    /**
     * One router and one account serve every test in the class, so each test changes a different
     * setting; the app gets MAC with colons, platform calls get it without.
     */
    static final String MAC = "00:11:22:33:66:01", PHONE = "13900006601";
    private static RouterServer router;
    private static String token, username;
    /**
     * Holds the subscriptions passed to initRouterService; it is disposed after each test so one
     * test's repository work does not run on into the next.
     */
    private CompositeDisposable work;

    @BeforeClass
    public static void startStandIns() throws Exception {
        // The PlatformServer has to be there before the router can be registered with it.
        PlatformServer platform = Phone.platform();
        // The port is not fixed; it is read back from baseUrl in the next line.
        router = RouterServer.start(0, "LG6121F", MAC, true);
        // Publishes the port the server actually got through a system property, before any screen
        // is built.
        System.setProperty("mifon.router.port", String.valueOf(URI.create(router.baseUrl()).getPort()));
        // Tells the platform which URL answers for this MAC.
        platform.registerRouter(MAC, router.baseUrl());
        // Registration needs a verify code first; Phone.smsCode then reads that code back for the
        // userRegister call.
        Phone.post("user/sendVerifyCode", "{\"areaCode\":\"86\",\"phone\":\"" + PHONE + "\",\"msgType\":\"1\"}");
        JsonObject reg = JsonParser.parseString(Phone.post("user/userRegister", "{\"areaCode\":\"86\",\"phone\":\"" + PHONE
                + "\",\"password\":\"pw123456\",\"verifyCode\":\"" + Phone.smsCode(PHONE, 1) + "\"}")).getAsJsonObject();
        // The token and generated username from registration are what routerOpened later signs the
        // app in with.
        token = reg.get("token").getAsString();
        username = reg.get("usernameGen").getAsString();
        // The platform gets the MAC without colons.
        Phone.post("deviceBind/bindUserDevice", "{\"token\":\"" + token + "\",\"username\":\"" + username + "\",\"mac\":\"" + MAC.replace(":", "") + "\"}");
    }

    @AfterClass
    public static void stopRouter() {
        // Stopped once, after all tests, since the router is shared by the whole class.
        router.stop();
    }

    /** The router chosen on the home tab, its repository started as the dashboard starts it. */
    @Before
    public void routerOpened() {
        // Each test joins this machine's Wi-Fi so the app reaches the router directly.
        PhoneWifi.joinThisMachine();
        Robolectric.buildActivity(Activity.class).setup();
        // These singletons are what the screens below read to know the signed-in user and the
        // chosen router, since they are built without extras.
        UserViewModel.Companion.get().setToken(token);
        UserViewModel.Companion.get().setUsername(username);
        ProductManagerMemory.INSTANCE.setProductMac(MAC);
        ProductManagerMemory.INSTANCE.setProductType("LG6121F");
        ProductManagerMemory.INSTANCE.setProductPlatformName("CPE");
        ProductManagerMemory.INSTANCE.setProductOnline("true");
        work = new CompositeDisposable();
        // startWork follows initRouterService; tests that need its results wait on getMainRouter
        // or getAllDevices before acting.
        RouterRepository.Companion.get().initRouterService(work, MAC, "", "ROUTER", "LG6121F", "CPE");
        RouterRepository.Companion.get().startWork();
    }

    @After
    public void routerClosed() {
        work.dispose();
    }

    /**
     * Goes through the app's own ProductServiceManager, so tests read back from the router what a
     * screen wrote.
     */
    static ProductService service() {
        return ProductServiceManager.INSTANCE.getService(MAC);
    }

    /**
     * The same parameter object is used for every read-back in these tests.
     */
    static ProductServiceParameter params() {
        return ProductServiceParameter.Companion.defaultIgnoreError();
    }

    /**
     * The view under id must be a TextView; a missing or other kind of view makes the cast or
     * getText throw.
     */
    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The router's detail page fills in from the stand-in's topology. */
    @Test
    public void detailShowsTheRouter() {
        ProductDetailActivity screen = Robolectric.buildActivity(ProductDetailActivity.class).setup().get();
        MFCommonItemView sn = screen.findViewById(R.id.item_product_sn);
        // The expected serial is "SN" followed by MAC without its colons.
        Phone.waitUntil(() -> "SN001122336601".equals(sn.getTitleDetail()));
    }

    /** Wi-Fi settings (dual band, as the router has it): an empty SSID and a short password are refused with the code's messages; a new SSID is sent. */
    @Test
    public void wifiSettingsSaved() {
        WifiSettingsActivity screen = Robolectric.buildActivity(WifiSettingsActivity.class).setup().get();
        // The SSID has to load first so loaded values do not replace the edits below.
        Phone.waitUntil(() -> !screen.getMWifiView().getWifiSsid().isEmpty());
        TextView save = screen.findViewById(R.id.title_bar_right_view);

        // Seven characters are refused: save turns disabled and the password rule message appears.
        screen.getMWifiView().setWifiPassword("1234567");
        Phone.waitUntil(() -> !save.isEnabled());
        assertNotNull(Phone.findText(screen.getMWifiView(), screen.getString(R.string.product_router_wifi_settings_password_input_ruler)));

        // An empty SSID brings up its own message.
        screen.getMWifiView().setWifiSSid("");
        Phone.waitUntil(() -> Phone.findText(screen.getMWifiView(), screen.getString(R.string.product_router_wifi_settings_ssid_input_empty)) != null);

        // With a valid password and SSID, save turns enabled again.
        screen.getMWifiView().setWifiPassword("secret-1234");
        screen.getMWifiView().setWifiSSid("CPE-Renamed");
        Phone.waitUntil(save::isEnabled);
        save.performClick();
        // Entry 0 of the router's Wi-Fi list holds the new SSID and, below, the new password.
        Phone.waitUntil(() -> "CPE-Renamed".equals(service().getWifInfoList(params()).blockingFirst().getData().getWifis().get(0).getSsid()));
        assertEquals("secret-1234", service().getWifInfoList(params()).blockingFirst().getData().getWifis().get(0).getPassword());
    }

    /** Back before the Wi-Fi settings have loaded closes the screen: there is nothing to lose yet. */
    @Test
    public void wifiSettingsLeftBeforeLoading() {
        ActivityController<WifiSettingsActivity> page = Robolectric.buildActivity(WifiSettingsActivity.class).setup();
        // Back is pressed right after setup, before any Wi-Fi data can have arrived.
        page.get().onBackPressed();
        assertTrue(page.get().isFinishing());
        // Torn down here because this test does not track its controller anywhere else.
        page.pause().stop().destroy();
    }

    /** The band and cell lock pages, turned (each screen made anew), show their page again. */
    @Test
    public void lockPagesComeBackAfterARotation() {
        ActivityController<LockFrequencyBandActivity> band = Robolectric.buildActivity(LockFrequencyBandActivity.class).setup();
        // recreate rebuilds the activity as a rotation would; the page is then found by its
        // fragment name and must be shown again.
        band.recreate();
        Phone.waitUntil(() -> Phone.page(band.get(), "LockFrequencyBandFragment") != null
                && Phone.page(band.get(), "LockFrequencyBandFragment").isShown());
        band.pause().stop().destroy();
        ActivityController<LockFrequencyCommunityActivity> cell = Robolectric.buildActivity(LockFrequencyCommunityActivity.class).setup();
        cell.recreate();
        Phone.waitUntil(() -> Phone.page(cell.get(), "LockFrequencyCommunityFragment") != null
                && Phone.page(cell.get(), "LockFrequencyCommunityFragment").isShown());
        cell.pause().stop().destroy();
    }

    /** Advanced settings: the router's name is changed through its dialog. */
    @Test
    public void advancedRenamesTheRouter() {
        AdvancedSettingsActivity screen = Robolectric.buildActivity(AdvancedSettingsActivity.class).setup().get();
        // The main router has to be known before the name dialog is opened.
        Phone.waitUntil(() -> RouterRepository.Companion.get().getMainRouter() != null);
        screen.findViewById(R.id.device_item_device_name).performClick();
        View dialog = Phone.dialog(screen);
        ((InputAccountView) dialog.findViewById(R.id.et_mf_bottom_dlg_input)).getInputView().setText("Attic CPE");
        // The dialog's confirm button sends the name typed above.
        dialog.findViewById(R.id.tv_mf_bottom_dlg_sure).performClick();
        Phone.waitUntil(() -> "Attic CPE".equals(service().getHgBaseInfo(params()).blockingFirst().getData().getName()));
        // Renaming leaves the settings screen open.
        assertFalse(screen.isFinishing());
    }

    /** A connected device is renamed from its page (SET_AD_BASE_INFO). */
    @Test
    public void deviceRenamed() {
        // DeviceDetailActivity finds its device by the MAC extra, so the device list has to be
        // loaded first.
        Phone.waitUntil(() -> !RouterRepository.Companion.get().getAllDevices().isEmpty());
        Intent open = new Intent(RuntimeEnvironment.getApplication(), DeviceDetailActivity.class)
                .putExtra(DeviceDetailActivity.KEY_DEVICE_FORMAT_MAC, "3C:22:FB:10:20:31");
        DeviceDetailActivity screen = Robolectric.buildActivity(DeviceDetailActivity.class, open).setup().get();
        screen.findViewById(R.id.device_item_device_name).performClick();
        View dialog = Phone.dialog(screen);
        ((InputAccountView) dialog.findViewById(R.id.et_mf_bottom_dlg_input)).getInputView().setText("Kitchen Phone");
        dialog.findViewById(R.id.tv_mf_bottom_dlg_sure).performClick();
        // Scans the main router's device list for an alias equal to the new name.
        Phone.waitUntil(() -> {
            for (TopologyResponse.Device d : service().getTopology(params()).blockingFirst().getData().getMainRouter().getDevices()) {
                if ("Kitchen Phone".equals(d.getNameAlias())) return true;
            }
            return false;
        });
    }

    /** Data usage is shown and cleared (CLEANUP_TAFFIC). */
    @Test
    public void dataUsageCleared() {
        CellularTrafficManagerActivity screen = Robolectric.buildActivity(CellularTrafficManagerActivity.class).setup().get();
        androidx.recyclerview.widget.RecyclerView list = screen.findViewById(R.id.recycler_view_cellular_traffic);
        // Usage has to be listed before clearing, or the check below would prove nothing.
        Phone.waitUntil(() -> list.getAdapter().getItemCount() > 0);
        screen.findViewById(R.id.btn_clean_traffic).performClick();
        Phone.tap(Phone.dialog(screen), screen.getString(R.string.product_router_dlg_sure));
        // After clearing, the day upload count read from the router is "0".
        Phone.waitUntil(() -> "0".equals(service().getCellularTrafficInfo(params()).blockingFirst().getData().getDayUploadTraffic()));
    }

    /** The SIM card page lists what the router reports; its ready SIM reads normal. */
    @Test
    public void simCardInfoShown() {
        MobileNetworkActivity network = Robolectric.buildActivity(MobileNetworkActivity.class).setup().get();
        Phone.tap(network.findViewById(R.id.sim_card_info));
        // Phone.awaitStarted returns the Intent the tap started, and the SIM page is built from
        // it.
        SimCardInfoActivity screen = Robolectric.buildActivity(SimCardInfoActivity.class, Phone.awaitStarted()).setup().get();
        // The number may appear anywhere in the window, so the whole decor view is searched.
        Phone.waitUntil(() -> Phone.findText(screen.getWindow().getDecorView(), "860000000012345") != null);
        assertNotNull(Phone.findText(screen.getWindow().getDecorView(), screen.getString(R.string.product_router_normal_state)));
    }

    /** Data roaming is switched on in the mobile network settings (SET_MOBILE_NETWORK). */
    @Test
    public void dataRoamingSwitchedOn() {
        MobileNetWorkSettingsActivity screen = Robolectric.buildActivity(MobileNetWorkSettingsActivity.class).setup().get();
        // The mode detail filling in means the settings are loaded before the switch is tapped.
        Phone.waitUntil(() -> screen.getMNetworkModeView().getTitleDetail().length() > 0);
        Phone.tap(screen.getMDataRoamingView().getSwitchView());
        // The router holds roaming on first; the switch then shows it checked.
        Phone.waitUntil(() -> service().getMobileNetworkInfo(params()).blockingFirst().getData().isDataRoaming());
        Phone.waitUntil(() -> screen.getMDataRoamingView().isChecked());
    }

    /** The internet access page marks the current way and leads on to PPPoE. */
    @Test
    public void accessTypeLeadsToPppoe() throws InterruptedException {
        InternetAccessTypeActivity screen = Robolectric.buildActivity(InternetAccessTypeActivity.class).setup().get();
        // The cellular mark shows the current access type.
        Phone.waitUntil(() -> screen.findViewById(R.id.iv_cellular).getVisibility() == View.VISIBLE);
        screen.findViewById(R.id.ll_pppoe).performClick();
        // Choosing PPPoE moves the mark to it before next step is pressed.
        Phone.waitUntil(() -> screen.findViewById(R.id.iv_pppoe).getVisibility() == View.VISIBLE);
        screen.findViewById(R.id.btn_next_step).performClick();
        // Next step only starts PppoeActivity here; the test checks the started component's class.
        assertEquals(PppoeActivity.class.getName(), Phone.awaitStarted().getComponent().getClassName());
    }

    /** The router is locked to its frequency bands (SET_LOCK_BAND_INFO). */
    @Test
    public void frequencyBandLocked() {
        LockFrequencyBandActivity screen = Robolectric.buildActivity(LockFrequencyBandActivity.class).setup().get();
        // The item can be null until the page is attached, so its presence is awaited first.
        Phone.waitUntil(() -> screen.findViewById(R.id.item_lock_frequency_band) != null);
        MFCommonItemView lock = screen.findViewById(R.id.item_lock_frequency_band);
        // ViewModelProvider over the screen returns the screen's existing LockFrequencyViewModel,
        // so this waits for the band data the screen itself loaded.
        Phone.waitUntil(() -> new androidx.lifecycle.ViewModelProvider(screen)
                .get(realtek.smart.welmerex.com.device.product.lg6121f.viewmodel.LockFrequencyViewModel.class)
                .getLockFrequencyBandData().getValue() != null);
        Phone.tap(lock.getSwitchView());
        Phone.waitUntil(() -> service().getLockFrequencyBandDetail(params()).blockingFirst().getData().isLockFrequencyBand());
        Phone.waitUntil(lock::isChecked);
    }

    /** The DHCP server's IPv6 part is switched off after its warning (SET_DHCP_SERVICE_SWITCH). */
    @Test
    public void dhcpIpv6SwitchedOff() {
        ActivityController<DhcpServerActivity> page = Robolectric.buildActivity(DhcpServerActivity.class).setup();
        DhcpServerActivity screen = page.get();
        // IPv6 starts switched on, so the tap below turns it off.
        Phone.waitUntil(() -> screen.getMIpv6DhcpView().isChecked());
        Phone.tap(screen.getMIpv6DhcpView().getSwitchView());
        // The warning dialog must be confirmed before the change is sent.
        Phone.tap(Phone.dialog(screen), screen.getString(R.string.product_router_dlg_sure));
        Phone.waitUntil(() -> !screen.getMIpv6DhcpView().isChecked());
        // The read-back goes through the same service the screen used.
        assertFalse(service().getDhcpServer("3", params()).blockingFirst().getData().isIpv6Enable());
        page.pause().stop().destroy();
    }

    /** The new-firmware reminder is switched off and stays off for this router. */
    @Test
    public void firmwareReminderSwitchedOff() {
        ActivityController<UpdateNotificationActivity> page = Robolectric.buildActivity(UpdateNotificationActivity.class).setup();
        MFCommonItemView reminder = page.get().findViewById(R.id.notification_switch);
        Phone.waitUntil(reminder::isChecked);
        Phone.tap(reminder.getSwitchView());
        Phone.waitUntil(() -> !reminder.isChecked());
        // The stored setting is keyed by the MAC without colons.
        assertFalse(ProductPreferenceSettingsDatabaseUtils.INSTANCE.getUpgradeFirmwarePopupWindowEnable(MAC.replace(":", "")).blockingFirst());
        page.pause().stop().destroy();
    }

    /** The firmware page checks the router's version against the platform's and shows it. */
    @Test
    public void firmwareChecked() {
        UpdateActivity screen = Robolectric.buildActivity(UpdateActivity.class).setup().get();
        // Passes either when an update to V2.1.0 is offered or when the current version already
        // reads V2.1.0.
        Phone.waitUntil(() -> screen.findViewById(R.id.tv_update_newest_version) != null
                && ("V2.1.0".equals(text(screen, R.id.tv_update_newest_version))
                || text(screen, R.id.tv_device_current_version).contains("V2.1.0")));
    }
}
