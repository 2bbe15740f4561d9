/*
 * Turns the firewall off from the second page of an XR2142T's X5 home page and confirms the router
 * holds it. The test opens page 2, waits until the firewall switch exists and shows on, taps it,
 * confirms the "Turn off" dialog, then waits for the switch to clear before reading the firewall
 * state back through ProductService's examination info.
 */
package realtek.smart.welmerex.com.device.product.xr2142t;

import static org.junit.Assert.assertEquals;


import org.junit.Test;
import org.junit.runner.RunWith;

import realtek.smart.welmerex.com.device.R;
import realtek.smart.welmerex.com.device.bussiness.ProductServiceManager;
import realtek.smart.welmerex.com.device.bussiness.ProductServiceParameter;
import realtek.smart.welmerex.com.device.product.xr2142t.view.X5HomeActivity;
import realtek.smart.welmerex.com.device.repository.mem.ProductManagerMemory;
import realtek.smart.welmerex.com.device.widget.DeviceItemView;
import realtek.smart.welmerex.com.smartrealtek.AppTestRunner;
import realtek.smart.welmerex.com.smartrealtek.Phone;
import standin.router.RouterServer;

/** The firewall switched off on the X5 dashboard's second page, after its confirmation. */
@RunWith(AppTestRunner.class)
public class FirewallTest {

    @Test
    public void firewallTurnedOffAfterConfirming() throws Exception {
        RouterServer router = XrPhone.bound("XR2142T", "13800000103");
        try {
            X5HomeActivity home = XrPhone.open(X5HomeActivity.class);
            Phone.tap(home.findViewById(R.id.iv_jump_to_page_2));
            DeviceItemView[] firewall = new DeviceItemView[1];
            // Page 2's views may not exist right after the tap, so the lookup is redone inside the
            // poll; waiting for checked also proves the router reported the firewall on.
            Phone.waitUntil(() -> (firewall[0] = home.findViewById(R.id.firewall_switch_view)) != null && firewall[0].isChecked());
            Phone.tap(firewall[0].getSwitchView());
            // The dialog is picked by its "Turn off" text and the button with that same text is
            // pressed.
            Phone.tap(Phone.dialog(home, "Turn off"), "Turn off");
            Phone.waitUntil(() -> !firewall[0].isChecked());
            // The router's own examination info must now report fireWallEnable "0", not just the
            // switch.
            assertEquals("0", ProductServiceManager.INSTANCE.getService(ProductManagerMemory.INSTANCE.getProductMac()).getExaminationInfo(new ProductServiceParameter())
                    .blockingFirst().getData().getFireWallEnable());
        } finally {
            XrPhone.closeAll();
            router.stop();
        }
    }
}
