/*
 * Runs the health check on an XR2142T, reached from the second page of the X5 home page, and tests
 * two rows' one-tap fixes. The firewall test turns the firewall off on the router through
 * ProductService before the check opens, taps the row's fix and polls the router until it is on
 * again. The password test taps the weak password row, checks that Wi-Fi settings start, then
 * posts the saved-password event on RxBus and waits for the row to report a strong password. The
 * helpers open the check as the user does and wait for a row to offer a given text.
 */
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
            // Set on the router through the service, after the home page is open and before the
            // check starts, so the check finds the firewall off.
            service.setFirewall("0", new ProductServiceParameter()).blockingFirst();
            ExaminationActivity check = openCheck(home);
            // The row is found once it offers the fix, and the fix is tapped by that same text.
            Phone.tap(row(check, R.id.examination_item_firewall, "Turn on the firewall"), "Turn on the firewall");
            // Polled on the router until fireWallEnable is "1".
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
            ExaminationActivity check = openCheck(XrPhone.open(X5HomeActivity.class));
            View password = row(check, R.id.examination_item_wifi_password_strength, "Change the password"); // the router's "12345678" is weak
            Phone.tap(password, "Change the password");
            // The fix only starts the Wi-Fi settings page; the assert checks the started Intent's
            // target.
            assertEquals(WifiSettingsActivity.class.getName(), Phone.awaitStarted().getComponent().getClassName());
            RxBus.Companion.get().post(new ProductWifiSettingsEvent("abcdefgh1234")); // as the Wi-Fi settings do once saved
            // The same row view is searched, so the new text must appear on it once the event has
            // been handled.
            Phone.waitUntil(() -> Phone.findText(password, "The Wi-Fi password is strong") != null);
        } finally {
            XrPhone.closeAll();
            router.stop();
        }
    }

    /** The health check, opened from the X5 page's second page as the user opens it. */
    private static ExaminationActivity openCheck(X5HomeActivity home) {
        Phone.tap(home.findViewById(R.id.iv_jump_to_page_2));
        // The examination entry is tapped on page 2, and the check is built from the Intent it
        // started.
        Phone.tap(home.findViewById(R.id.constraint_layout_network_examination));
        return XrPhone.open(ExaminationActivity.class, Phone.awaitStarted());
    }

    /** The check's row with this id, once it offers this text. */
    private static View row(ExaminationActivity check, int id, String text) {
        View[] row = new View[1];
        // The row is looked up again on every poll and must both exist and hold the text.
        Phone.waitUntil(() -> (row[0] = check.findViewById(id)) != null && Phone.findText(row[0], text) != null);
        return row[0];
    }
}
