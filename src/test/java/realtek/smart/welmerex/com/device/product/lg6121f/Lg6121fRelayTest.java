/*
 * Runs the dashboard and mobile network screens with the phone's Wi-Fi off, so router calls have
 * to travel through the platform's relay rather than straight to the RouterServer. Each test
 * builds its own Lg6121fStandIn with a distinct MAC and phone number, signs in while still on
 * Wi-Fi, and only then switches Wi-Fi off and builds the dashboard. Every ActivityController a
 * test opens goes into opened so closeScreens can tear them down, and each test stops its router
 * in a finally block so a failed assertion does not leave the server running.
 */
package realtek.smart.welmerex.com.device.product.lg6121f;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.TestScheduler;

import realtek.smart.welmerex.com.device.R;
import realtek.smart.welmerex.com.device.bussiness.ProductServiceManager;
import realtek.smart.welmerex.com.device.bussiness.ProductServiceParameter;
import realtek.smart.welmerex.com.device.product.lg6121f.view.HomeActivity;
import realtek.smart.welmerex.com.device.product.lg6121f.view.MobileNetWorkSettingsActivity;
import realtek.smart.welmerex.com.device.product.lg6121f.view.MobileNetworkActivity;
import realtek.smart.welmerex.com.smartrealtek.AppTestRunner;
import realtek.smart.welmerex.com.smartrealtek.Phone;
import realtek.smart.welmerex.com.smartrealtek.PhoneWifi;

/**
 * Away from home: with the phone's Wi-Fi off, the LG6121F screens reach the router stand-in
 * through the platform stand-in's device/invokeService relay.
 */
@RunWith(AppTestRunner.class)
public class Lg6121fRelayTest {
    /**
     * Screens in the order they were opened; JUnit makes a new instance per test method, so each
     * test starts with an empty list.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @After
    public void closeScreens() {
        // Walks backwards so the topmost screen is paused, stopped and destroyed before the one
        // under it, the way a back stack unwinds.
        for (int i = opened.size() - 1; i >= 0; i--) opened.get(i).pause().stop().destroy();
        // Both tests switch Wi-Fi off, so it is turned back on here to keep later tests from
        // starting offline.
        PhoneWifi.joinThisMachine();
    }

    /**
     * Through the relay: the dashboard fills in from the router's topology; data roaming,
     * switched on in the mobile network settings, asks first (a remote change may cut the link)
     * and, confirmed, is held by the router.
     */
    @Test
    public void dashboardAndDataRoamingThroughThePlatform() throws Exception {
        Lg6121fStandIn standIn = new Lg6121fStandIn("00:11:22:33:66:17", "13900006617");
        try {
            standIn.signIn();
            // Must come after signIn, because signIn itself joins this machine's Wi-Fi and would
            // undo the switch.
            PhoneWifi.off();
            ActivityController<HomeActivity> home = Lg6121fStandIn.dashboard();
            opened.add(home);
            HomeActivity dash = home.get();
            TextView devices = dash.findViewById(R.id.tv_online_device_tips);
            // Passes once the online-devices line equals the formatted string for a count of 2,
            // which shows the topology reached the dashboard through the relay.
            Phone.waitUntil(() -> dash.getString(R.string.product_router_online_devices, 2).equals(devices.getText().toString()));

            dash.findViewById(R.id.ll_mobile_network).performClick();
            // open checks that the started Intent names MobileNetworkActivity, pauses the
            // dashboard and builds the new screen from that Intent.
            ActivityController<MobileNetworkActivity> network = Lg6121fStandIn.open(home, MobileNetworkActivity.class);
            opened.add(network);
            Phone.tap(network.get().findViewById(R.id.mobile_network_settings));
            ActivityController<MobileNetWorkSettingsActivity> settings = Lg6121fStandIn.open(network, MobileNetWorkSettingsActivity.class);
            opened.add(settings);
            MobileNetWorkSettingsActivity screen = settings.get();
            // Waiting for the network mode detail means the settings have loaded before the
            // roaming switch is tapped.
            Phone.waitUntil(() -> screen.getMNetworkModeView().getTitleDetail().length() > 0);
            Phone.tap(screen.getMDataRoamingView().getSwitchView());
            View confirm = Phone.dialog(screen);
            // The confirmation has to carry the remote-access disconnect warning before it is
            // accepted.
            assertNotNull(Phone.findText(confirm, screen.getString(R.string.product_device_remote_access_op_disconnect_network)));
            Phone.tap(confirm, screen.getString(R.string.product_router_dlg_sure));
            Phone.waitUntil(() -> screen.getMDataRoamingView().isChecked());
            // Reading back with the remote() parameter sends the check through the relay as well;
            // blockingFirst waits for the first answer.
            assertTrue(ProductServiceManager.INSTANCE.getService(standIn.mac)
                    .getMobileNetworkInfo(ProductServiceParameter.Companion.remote()).blockingFirst().getData().isDataRoaming());
        } finally {
            standIn.router.stop();
        }
    }

    /**
     * Through the relay: the router is reset by its own button and restarts; once it is back the
     * platform answers the topology poll with 20026, the dashboard says the router was reset, and
     * "Got it" unbinds it.
     */
    @Test
    public void resetRouterIsReportedThroughThePlatform() throws Exception {
        Lg6121fStandIn standIn = new Lg6121fStandIn("00:11:22:33:66:18", "13900006618");
        // Timers on the computation scheduler move only when this clock is advanced, which
        // gotItCloses is handed to do.
        TestScheduler clock = new TestScheduler();
        try {
            // Installed before signIn and before the dashboard is built, so everything scheduled
            // afterwards uses the test clock.
            RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
            standIn.signIn();
            PhoneWifi.off();
            ActivityController<HomeActivity> home = Lg6121fStandIn.dashboard();
            opened.add(home);
            View online = home.get().findViewById(R.id.ll_online_container);
            Phone.waitUntil(() -> online.getVisibility() == View.VISIBLE);
            standIn.router.pressReset();
            // Receives the dashboard, the clock and the title the recovery dialog is expected to
            // show.
            Lg6121fDashboardTest.gotItCloses(home.get(), clock, R.string.product_router_check_dlg_recovery_title_2);
            // Unbinding is confirmed by polling the platform's device list for this account.
            Phone.waitUntil(() -> !standIn.bound());
        } finally {
            // Restores the default computation scheduler even when the test fails, so later tests
            // get real timing.
            RxJavaPlugins.setComputationSchedulerHandler(null);
            standIn.router.stop();
        }
    }
}
