package realtek.smart.welmerex.com.device.product.lg6121f;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.concurrent.TimeUnit;

import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.TestScheduler;
import realtek.smart.welmerex.com.device.R;
import realtek.smart.welmerex.com.device.bussiness.CellularTrafficLimitRequest;
import realtek.smart.welmerex.com.device.bussiness.ProductService;
import realtek.smart.welmerex.com.device.bussiness.ProductServiceManager;
import realtek.smart.welmerex.com.device.bussiness.ProductServiceParameter;
import realtek.smart.welmerex.com.device.bussiness.TopologyResponse;
import realtek.smart.welmerex.com.device.product.lg6121f.repository.RouterRepository;
import realtek.smart.welmerex.com.device.product.lg6121f.view.AdvancedSettingsActivity;
import realtek.smart.welmerex.com.device.product.lg6121f.view.CellularTrafficCalibrationActivity;
import realtek.smart.welmerex.com.device.product.lg6121f.view.CellularTrafficManagerActivity;
import realtek.smart.welmerex.com.device.product.lg6121f.view.DeviceDetailActivity;
import realtek.smart.welmerex.com.device.product.lg6121f.view.HomeActivity;
import realtek.smart.welmerex.com.device.product.lg6121f.view.InternetAccessTypeActivity;
import realtek.smart.welmerex.com.device.product.lg6121f.view.UpdateActivity;
import realtek.smart.welmerex.com.device.repository.db.DeviceDatabase;
import realtek.smart.welmerex.com.device.widget.DeviceItemView;
import realtek.smart.welmerex.com.smartrealtek.AppTestRunner;
import realtek.smart.welmerex.com.smartrealtek.MifonActivity;
import realtek.smart.welmerex.com.smartrealtek.Phone;
import realtek.smart.welmerex.com.smartrealtek.PhoneWifi;

/**
 * The LG6121F dashboard and what is done from it, each test with its own router stand-in
 * and account (some end with the router reset or unbound): the dashboard and the repository's
 * work, a device limited, blacklisted and an offline one forgotten, calibration, wired
 * access, reboot, factory reset and unbind, the firmware offer, the dialogs when the
 * router is reset or unbound elsewhere.
 */
@RunWith(AppTestRunner.class)
public class Lg6121fDashboardTest {
    private static final String IPHONE = "3C:22:FB:10:20:31", PRINTER = "5C:E8:83:10:20:33";
    private ActivityController<HomeActivity> home;

    /** The dashboard closed, which ends the repository's work it started; the phone back on Wi-Fi. */
    @After
    public void closeDashboard() {
        if (home != null) home.destroy();
        PhoneWifi.joinThisMachine();
    }

    /** The dashboard as the home tab opens it (ConfigProductManager's extra), once it has the topology. */
    private ActivityController<HomeActivity> dashboard() {
        home = Lg6121fStandIn.dashboard();
        View online = home.get().findViewById(R.id.ll_online_container);
        Phone.waitUntil(() -> online.getVisibility() == View.VISIBLE);
        return home;
    }

    /**
     * The topology poll (20 s, on the test's RxJava clock) stepped until the dashboard's dialog
     * shows, with this title; its "Got it" closes the dashboard.
     */
    static void gotItCloses(HomeActivity dash, TestScheduler clock, int title) {
        Phone.waitUntil(() -> {
            clock.advanceTimeBy(20, TimeUnit.SECONDS);
            return dash.getSupportFragmentManager().findFragmentByTag("MFAlertDialog") != null;
        });
        View dialog = Phone.dialog(dash, dash.getString(R.string.product_router_dlg_got_it));
        assertNotNull(Phone.findText(dialog, dash.getString(title)));
        Phone.tap(dialog, dash.getString(R.string.product_router_dlg_got_it));
        Phone.waitUntil(() -> {
            clock.advanceTimeBy(1, TimeUnit.SECONDS);
            return dash.isFinishing();
        });
    }

    private static void tapInDialog(FragmentActivity screen, String text) {
        Phone.tap(Phone.dialog(screen, text), text);
    }

    private static ProductService service(Lg6121fStandIn standIn) {
        return ProductServiceManager.INSTANCE.getService(standIn.mac);
    }

    private static TopologyResponse.Device device(Lg6121fStandIn standIn, String mac) {
        for (TopologyResponse.Device d : service(standIn).getTopology(ProductServiceParameter.Companion.defaultIgnoreError())
                .blockingFirst().getData().getMainRouter().getDevices()) {
            if (mac.equals(d.getMac())) return d;
        }
        return null;
    }

    /** The dashboard shows the online devices and, from the repository's SMS work, the unread badge. */
    @Test
    public void dashboardShowsDevicesAndUnreadSms() throws Exception {
        Lg6121fStandIn standIn = new Lg6121fStandIn("00:11:22:33:66:11", "13900006611");
        try {
            standIn.signIn();
            HomeActivity dash = dashboard().get();
            TextView devices = dash.findViewById(R.id.tv_online_device_tips), sms = dash.findViewById(R.id.tv_mobile_sms_manager_tips);
            Phone.waitUntil(() -> dash.getString(R.string.product_router_unread_sms, 1).equals(sms.getText().toString())
                    && dash.getString(R.string.product_router_online_devices, 2).equals(devices.getText().toString()));
            assertEquals(View.VISIBLE, dash.findViewById(R.id.iv_mobile_sms_manager_red_dot).getVisibility());
        } finally {
            standIn.router.stop();
        }
    }

    /** A day limit that the router reports as reached is named on the dashboard's banner. */
    @Test
    public void dayLimitReachedIsShown() throws Exception {
        Lg6121fStandIn standIn = new Lg6121fStandIn("00:11:22:33:66:12", "13900006612");
        try {
            standIn.signIn();
            CellularTrafficLimitRequest limit = new CellularTrafficLimitRequest();
            limit.setDayLimitEnable(true);
            limit.setDayMaxTraffic("100");
            service(standIn).setCellularTrafficLimit(limit, ProductServiceParameter.Companion.defaultIgnoreError()).blockingFirst();
            HomeActivity dash = dashboard().get();
            View banner = dash.findViewById(R.id.router_home_banner_view);
            Phone.waitUntil(() -> banner.getVisibility() == View.VISIBLE);
            assertNotNull(Phone.findText(banner, dash.getString(R.string.product_router_traffic_day_to_limit_needs_settings)));
        } finally {
            standIn.router.stop();
        }
    }

    /** At phone size the dashboard's rows that open its pages are laid out with a height to tap. */
    @Test
    @Config(qualifiers = "w360dp-h760dp-xhdpi")
    public void dashboardRowsHaveHeightAtPhoneSize() throws Exception {
        Lg6121fStandIn standIn = new Lg6121fStandIn("00:11:22:33:66:21", "13900006621");
        try {
            standIn.signIn();
            HomeActivity dash = dashboard().get();
            for (int row : new int[]{R.id.ll_cellular_traffic_manager, R.id.constraint_layout_parental_controls_settings,
                    R.id.constraint_layout_lock_frequency_settings, R.id.constraint_layout_advanced_settings}) {
                assertTrue(dash.getResources().getResourceEntryName(row), dash.findViewById(row).getHeight() > 0);
            }
        } finally {
            standIn.router.stop();
        }
    }

    /** A device's speed is limited (10 Mbps down), then it is blacklisted; an offline one is forgotten. */
    @Test
    public void deviceLimitedBlacklistedAndForgotten() throws Exception {
        Lg6121fStandIn standIn = new Lg6121fStandIn("00:11:22:33:66:03", "13900006603");
        try {
            standIn.signIn();
            dashboard();
            Phone.waitUntil(() -> RouterRepository.Companion.get().getAllDevices().size() == 3);
            DeviceDetailActivity phone = Robolectric.buildActivity(DeviceDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                    DeviceDetailActivity.class).putExtra(DeviceDetailActivity.KEY_DEVICE_FORMAT_MAC, IPHONE)).setup().get();
            Phone.tap(phone.getMItemSpeedLimitView().getSwitchView());
            Phone.waitUntil(phone.getMItemSpeedLimitView()::isChecked);
            assertEquals("1280", device(standIn, IPHONE).getDownLimit());

            DeviceItemView blacklist = phone.findViewById(R.id.device_item_device_blacklist);
            Phone.tap(blacklist.getSwitchView());
            Phone.waitUntil(blacklist::isChecked);
            assertEquals("0", device(standIn, IPHONE).getAccessEnable());

            DeviceDetailActivity printer = Robolectric.buildActivity(DeviceDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                    DeviceDetailActivity.class).putExtra(DeviceDetailActivity.KEY_DEVICE_FORMAT_MAC, PRINTER)).setup().get();
            View forget = printer.findViewById(R.id.btn_offline_device_delete_record);
            Phone.waitUntil(() -> forget.getVisibility() == View.VISIBLE);
            forget.performClick();
            tapInDialog(printer, printer.getString(R.string.product_router_dlg_sure));
            Phone.waitUntil(printer::isFinishing);
            assertNull(device(standIn, PRINTER));
        } finally {
            standIn.router.stop();
        }
    }

    /** From the dashboard's advanced settings the router is rebooted, reset and unbound; each ends on the main screen. */
    @Test
    public void advancedRebootResetAndUnbind() throws Exception {
        Lg6121fStandIn standIn = new Lg6121fStandIn("00:11:22:33:66:13", "13900006613");
        try {
            standIn.signIn();
            dashboard().get().findViewById(R.id.constraint_layout_advanced_settings).performClick();
            AdvancedSettingsActivity screen = Lg6121fStandIn.open(home, AdvancedSettingsActivity.class).get();

            screen.findViewById(R.id.device_item_device_reboot).performClick();
            tapInDialog(screen, screen.getString(R.string.product_router_advanced_settings_reboot));
            assertEquals(MifonActivity.class.getName(), Phone.awaitStarted().getComponent().getClassName());

            screen.findViewById(R.id.device_item_device_restore).performClick();
            tapInDialog(screen, screen.getString(R.string.product_router_advanced_settings_recovery));
            assertEquals(MifonActivity.class.getName(), Phone.awaitStarted().getComponent().getClassName());
            assertEquals("0", service(standIn).getSnInfo(false, ProductServiceParameter.Companion.defaultIgnoreError())
                    .blockingFirst().getData().getFiLinkState());

            screen.findViewById(R.id.device_item_device_unbinding).performClick();
            tapInDialog(screen, screen.getString(R.string.product_router_advanced_settings_unbind_device));
            assertEquals(MifonActivity.class.getName(), Phone.awaitStarted().getComponent().getClassName());
            assertFalse(standIn.bound());
        } finally {
            standIn.router.stop();
        }
    }

    /**
     * Away from home (through the platform), the router is unbound on another phone; the
     * dashboard's next topology poll tells, its dialog says so, and "Got it" closes the dashboard.
     */
    @Test
    public void unboundElsewhereClosesTheDashboard() throws Exception {
        Lg6121fStandIn standIn = new Lg6121fStandIn("00:11:22:33:66:15", "13900006615");
        TestScheduler clock = new TestScheduler();
        try {
            RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
            standIn.signIn();
            PhoneWifi.off();
            HomeActivity dash = dashboard().get();
            standIn.unbindElsewhere();
            gotItCloses(dash, clock, R.string.product_router_check_dlg_unbind_title);
        } finally {
            RxJavaPlugins.setComputationSchedulerHandler(null);
            standIn.router.stop();
        }
    }

    /**
     * On the router's Wi-Fi, the router is reset by its own button and restarts; once it is
     * back, the topology poll's probe finds it unconfigured, the dashboard says it was reset, and
     * "Got it" unbinds it from the account and closes the dashboard.
     */
    @Test
    public void resetRouterIsReportedAndUnbound() throws Exception {
        Lg6121fStandIn standIn = new Lg6121fStandIn("00:11:22:33:66:16", "13900006616");
        TestScheduler clock = new TestScheduler();
        try {
            RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
            standIn.signIn();
            HomeActivity dash = dashboard().get();
            standIn.router.pressReset();
            gotItCloses(dash, clock, R.string.product_router_check_dlg_recovery_title_2);
            Phone.waitUntil(() -> !standIn.bound());
        } finally {
            RxJavaPlugins.setComputationSchedulerHandler(null);
            standIn.router.stop();
        }
    }


    /** The dashboard names the router as the home tab has it from the platform. */
    @Test
    public void dashboardNamesTheRouter() throws Exception {
        Lg6121fStandIn standIn = new Lg6121fStandIn("00:11:22:33:66:23", "13900006623");
        ActivityController<MifonActivity> main = null;
        try {
            standIn.signIn();
            main = Robolectric.buildActivity(MifonActivity.class).setup();
            Phone.waitUntil(() -> DeviceDatabase.Companion.getInstance().getUserDeviceDao().queryUserDevices().stream()
                    .anyMatch(d -> "001122336623".equals(d.getDeviceMac())));
            TextView name = dashboard().get().findViewById(R.id.tv_router_home_router_name);
            Phone.waitUntil(() -> "LG6121F_6623".equals(name.getText().toString()));
        } finally {
            if (main != null) main.pause().stop().destroy();
            standIn.router.stop();
        }
    }

    /**
     * The month calibrated to 12.5 GB is held by the router as 12800 MB; the data usage screen,
     * left, opens again from the dashboard.
     */
    @Test
    public void monthCalibratedAndUsageOpenedAgain() throws Exception {
        Lg6121fStandIn standIn = new Lg6121fStandIn("00:11:22:33:66:04", "13900006604");
        try {
            standIn.signIn();
            View row = dashboard().get().findViewById(R.id.ll_cellular_traffic_manager);
            Phone.waitUntil(() -> row.getAlpha() == 1f); // the cellular page, not one left by another router
            row.performClick();
            ActivityController<CellularTrafficManagerActivity> usage = Lg6121fStandIn.open(home, CellularTrafficManagerActivity.class);
            RecyclerView list = usage.get().findViewById(R.id.recycler_view_cellular_traffic);
            Phone.waitUntil(() -> list.findViewHolderForAdapterPosition(1) != null);
            list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_traffic_item_calibration).performClick();
            ActivityController<CellularTrafficCalibrationActivity> calibration = Lg6121fStandIn.open(usage, CellularTrafficCalibrationActivity.class);
            CellularTrafficCalibrationActivity screen = calibration.get();
            ((EditText) screen.findViewById(R.id.et_value)).setText("12.5");
            screen.findViewById(R.id.fl_unit).performClick();
            tapInDialog(screen, "GB");
            screen.findViewById(R.id.title_bar_right_view).performClick();
            Phone.waitUntil(screen::isFinishing);
            assertEquals("12800", service(standIn).getCellularTrafficInfo(ProductServiceParameter.Companion.defaultIgnoreError())
                    .blockingFirst().getData().getMonthDownloadTraffic());
            Lg6121fStandIn.back(calibration, usage);
            usage.get().finish();
            Lg6121fStandIn.back(usage, home);

            home.get().findViewById(R.id.ll_cellular_traffic_manager).performClick();
            Lg6121fStandIn.open(home, CellularTrafficManagerActivity.class).pause().stop().destroy();
        } finally {
            standIn.router.stop();
        }
    }

    /**
     * DHCP on the cable chosen on the access page; the router then reports the wired uplink
     * (LinkMode 2) to the next topology poll, and a new access page marks DHCP.
     */
    @Test
    public void wiredDhcpReplacesCellular() throws Exception {
        Lg6121fStandIn standIn = new Lg6121fStandIn("00:11:22:33:66:09", "13900006609");
        TestScheduler clock = new TestScheduler();
        try {
            RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
            standIn.signIn();
            dashboard().get().findViewById(R.id.constraint_layout_internet_access_settings).performClick();
            ActivityController<InternetAccessTypeActivity> access = Lg6121fStandIn.open(home, InternetAccessTypeActivity.class);
            access.get().findViewById(R.id.ll_dhcp).performClick();
            access.get().findViewById(R.id.btn_next_step).performClick();
            Phone.waitUntil(() -> {
                clock.advanceTimeBy(20, TimeUnit.SECONDS);
                return "2".equals(RouterRepository.Companion.get().getTopologyLiveData().getValue().getMainRouter().getNetworkConnectType());
            });
            access.pause().stop().destroy();
            ActivityController<InternetAccessTypeActivity> again = Robolectric.buildActivity(InternetAccessTypeActivity.class).setup();
            Phone.waitUntil(() -> again.get().findViewById(R.id.iv_dhcp).getVisibility() == View.VISIBLE);
            assertEquals(View.INVISIBLE, again.get().findViewById(R.id.iv_cellular).getVisibility());
            again.pause().stop().destroy();
        } finally {
            RxJavaPlugins.setComputationSchedulerHandler(null);
            standIn.router.stop();
        }
    }

    /** The dashboard offers the platform's newer firmware, and "OK" opens the firmware page. */
    @Test
    public void newerFirmwareOffered() throws Exception {
        Lg6121fStandIn standIn = new Lg6121fStandIn("00:11:22:33:66:14", "13900006614");
        try {
            standIn.signIn();
            HomeActivity dash = dashboard().get();
            View offer = Phone.dialog(dash, dash.getString(R.string.product_router_new_version_dlg_title, "V2.2.0"));
            Phone.tap(offer, dash.getString(R.string.product_router_dlg_sure));
            assertEquals(UpdateActivity.class.getName(), Phone.awaitStarted().getComponent().getClassName());
        } finally {
            standIn.router.stop();
        }
    }
}
