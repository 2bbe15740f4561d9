/*
 * Runs the SR3101FA router pages with the phone's Wi-Fi off, so the app can reach the router only
 * through the platform. The first test fills the X3 home page and turns the firewall off through
 * its confirm dialog. It then checks both the REMOTE connect state and the router's stored value.
 * The second binds an unconfigured router and swaps RxJava's computation scheduler for a test
 * clock while the page opens, so that the page's timed waits are moved on by hand. wifiBackOn
 * rejoins Wi-Fi after every test.
 */
package realtek.smart.welmerex.com.device.product.xr2142t;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.concurrent.TimeUnit;

import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.TestScheduler;
import realtek.smart.welmerex.com.device.R;
import realtek.smart.welmerex.com.device.bussiness.ClientConnectState;
import realtek.smart.welmerex.com.device.bussiness.ProductService;
import realtek.smart.welmerex.com.device.bussiness.ProductServiceManager;
import realtek.smart.welmerex.com.device.bussiness.ProductServiceParameter;
import realtek.smart.welmerex.com.device.product.xr2142t.repository.RouterRepository;
import realtek.smart.welmerex.com.device.product.xr2142t.view.X3HomeActivity;
import realtek.smart.welmerex.com.device.repository.mem.ProductManagerMemory;
import realtek.smart.welmerex.com.device.widget.DeviceItemView;
import realtek.smart.welmerex.com.smartrealtek.AppTestRunner;
import realtek.smart.welmerex.com.smartrealtek.Phone;
import realtek.smart.welmerex.com.smartrealtek.PhoneWifi;
import realtek.smart.welmerex.com.user.repository.file.UserSp;
import standin.router.RouterServer;

/**
 * Through the platform's relay: with the phone's Wi-Fi off the X3 page fills and its firewall is
 * switched off; a router reset since it was bound is reported through the relay.
 */
@RunWith(AppTestRunner.class)
public class XrRelayTest {

    @After
    public void wifiBackOn() {
        PhoneWifi.joinThisMachine();
    }

    @Test
    public void x3PageAndFirewallThroughTheRelay() throws Exception {
        RouterServer router = XrPhone.bound("SR3101FA", "13800000133");
        PhoneWifi.off();
        try {
            X3HomeActivity home = XrPhone.open(X3HomeActivity.class);
            // A device count of 2 shows that the page was filled through the relay.
            Phone.waitUntil(() -> "2".equals(((TextView) home.findViewById(R.id.tv_device_count)).getText().toString()));
            Phone.tap(home.findViewById(R.id.iv_jump_to_page_2));
            // A one-element array lets the lambda keep the view it finds, since a lambda cannot
            // assign a local variable.
            DeviceItemView[] firewall = new DeviceItemView[1];
            // The firewall switch must exist on page 2 and start checked, so that the tap below
            // turns it off.
            Phone.waitUntil(() -> (firewall[0] = home.findViewById(R.id.firewall_switch_view)) != null && firewall[0].isChecked());
            Phone.tap(firewall[0].getSwitchView());
            Phone.tap(Phone.dialog(home, "Turn off"), "Turn off");
            Phone.waitUntil(() -> !firewall[0].isChecked());
            ProductService service = ProductServiceManager.INSTANCE.getService(ProductManagerMemory.INSTANCE.getProductMac());
            // REMOTE confirms that the requests went through the platform's relay rather than
            // straight to the router.
            assertEquals(ClientConnectState.REMOTE, service.getClientConnectStateLiveData().getValue());
            // The router itself reports "0" once the firewall is off.
            assertEquals("0", service.getExaminationInfo(new ProductServiceParameter()).blockingFirst().getData().getFireWallEnable());
        } finally {
            XrPhone.closeAll();
            router.stop();
        }
    }

    /**
     * Through the relay: the platform answers the page's topology poll for a router reset since it
     * was bound with 20026; the X3 page says so and "Got it" unbinds it and closes the page.
     */
    @Test
    public void resetRouterIsReportedThroughTheRelay() throws Exception {
        RouterServer router = XrPhone.bound("SR3101FA", "13800000134", false);
        PhoneWifi.off();
        TestScheduler rxClock = new TestScheduler();
        // Every computation scheduler asked for from here on is rxClock, whose time moves only
        // when it is advanced, so the page's waits cannot fire by themselves.
        RxJavaPlugins.setComputationSchedulerHandler(s -> rxClock); // for the waits the page sets up as it opens
        try {
            X3HomeActivity home = XrPhone.open(X3HomeActivity.class);
            // Reset straight after opening, so only the page's own setup takes the test clock;
            // finally resets it again in case opening throws.
            RxJavaPlugins.setComputationSchedulerHandler(null);
            // The restore state must have arrived before the clock moves, so the waits run with
            // something to report.
            Phone.waitUntil(() -> RouterRepository.Companion.get().getRouterRestoreLiveData().getValue() != null);
            // Moving the clock 30 s ahead runs every wait the page scheduled at opening with a
            // delay of up to 30 s.
            rxClock.advanceTimeBy(30, TimeUnit.SECONDS);
            String title = home.getString(R.string.product_router_check_dlg_recovery_title);
            Phone.tap(Phone.dialog(home, title), home.getString(R.string.product_router_dlg_got_it)); // over the new-firmware prompt
            Phone.waitUntil(home::isFinishing);
            // An empty bindDeviceInfoVOs list shows that the platform no longer has the router
            // bound to this user.
            assertTrue(Phone.post("deviceBind/getAllDeviceByUser", "{\"token\":\"" + UserSp.INSTANCE.getToken() + "\",\"username\":\""
                + UserSp.INSTANCE.getUsername() + "\"}").contains("\"bindDeviceInfoVOs\":[]"));
        } finally {
            RxJavaPlugins.setComputationSchedulerHandler(null);
            XrPhone.closeAll();
            router.stop();
        }
    }
}
