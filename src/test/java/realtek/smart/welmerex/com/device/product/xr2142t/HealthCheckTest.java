package realtek.smart.welmerex.com.device.product.xr2142t;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;

import realtek.smart.welmerex.com.core.util.RxBus;
import realtek.smart.welmerex.com.device.ProductWifiSettingsEvent;
import realtek.smart.welmerex.com.device.R;
import realtek.smart.welmerex.com.device.bussiness.ProductService;
import realtek.smart.welmerex.com.device.bussiness.ProductServiceManager;
import realtek.smart.welmerex.com.device.bussiness.ProductServiceParameter;
import realtek.smart.welmerex.com.device.product.xr2142t.view.ExaminationActivity;
import realtek.smart.welmerex.com.device.product.xr2142t.view.WifiSettingsActivity;
import realtek.smart.welmerex.com.device.product.xr2142t.view.X5HomeActivity;
import realtek.smart.welmerex.com.device.repository.mem.ProductManagerMemory;
import realtek.smart.welmerex.com.smartrealtek.AppTestRunner;
import realtek.smart.welmerex.com.smartrealtek.Phone;
import standin.router.RouterServer;

/** The health check, opened from the X5 page, finds the firewall off and that row's fix turns it on; the Wi-Fi password row's fix rates the new password. */
@RunWith(AppTestRunner.class)
public class HealthCheckTest {

    @Test
    public void oneTapFixTurnsTheFirewallOn() throws Exception {
        RouterServer router = XrPhone.bound("XR2142T", "13800000112");
        try {
            ProductService service = ProductServiceManager.INSTANCE.getService(ProductManagerMemory.INSTANCE.getProductMac());
            X5HomeActivity home = XrPhone.open(X5HomeActivity.class);
            service.setFirewall("0", new ProductServiceParameter()).blockingFirst();
            Phone.tap(home.findViewById(R.id.iv_jump_to_page_2));
            Phone.tap(home.findViewById(R.id.constraint_layout_network_examination));
            ExaminationActivity check = XrPhone.open(ExaminationActivity.class, Phone.awaitStarted());
            View[] firewall = new View[1];
            Phone.waitUntil(() -> (firewall[0] = check.findViewById(R.id.examination_item_firewall)) != null
                    && Phone.findText(firewall[0], "Turn on the firewall") != null);
            Phone.tap(firewall[0], "Turn on the firewall");
            Phone.waitUntil(() -> "1".equals(service.getExaminationInfo(new ProductServiceParameter()).blockingFirst().getData().getFireWallEnable()));
        } finally {
            XrPhone.closeAll();
            router.stop();
        }
    }

    /** The weak Wi-Fi password row's fix opens the Wi-Fi settings; the new password they save is rated and the row turns fine. */
    @Test
    public void newWifiPasswordIsRated() throws Exception {
        RouterServer router = XrPhone.bound("XR2142T", "13800000204");
        try {
            X5HomeActivity home = XrPhone.open(X5HomeActivity.class);
            Phone.tap(home.findViewById(R.id.iv_jump_to_page_2));
            Phone.tap(home.findViewById(R.id.constraint_layout_network_examination));
            ExaminationActivity check = XrPhone.open(ExaminationActivity.class, Phone.awaitStarted());
            View[] password = new View[1];
            Phone.waitUntil(() -> (password[0] = check.findViewById(R.id.examination_item_wifi_password_strength)) != null
                    && Phone.findText(password[0], "Change the password") != null); // the router's "12345678" is weak
            Phone.tap(password[0], "Change the password");
            assertEquals(WifiSettingsActivity.class.getName(), Phone.awaitStarted().getComponent().getClassName());
            RxBus.Companion.get().post(new ProductWifiSettingsEvent("abcdefgh1234")); // as the Wi-Fi settings do once saved
            Phone.waitUntil(() -> Phone.findText(password[0], "The Wi-Fi password is strong") != null);
        } finally {
            XrPhone.closeAll();
            router.stop();
        }
    }
}
