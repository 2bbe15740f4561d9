/*
 * Binds the app to an XR2142T served by a RouterServer, opens the X5 home page and checks that its
 * device count shows the two devices in the router's topology. The count is filled only after the
 * router answers, so the test polls with Phone.waitUntil before asserting, and the finally block
 * closes every opened page before stopping the router.
 */
package realtek.smart.welmerex.com.device.product.xr2142t;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;

import realtek.smart.welmerex.com.device.R;
import realtek.smart.welmerex.com.device.product.xr2142t.view.X5HomeActivity;
import realtek.smart.welmerex.com.smartrealtek.AppTestRunner;
import realtek.smart.welmerex.com.smartrealtek.Phone;
import standin.router.RouterServer;

/** The X5 dashboard, filled from the router stand-in's topology. */
@RunWith(AppTestRunner.class)
public class DashboardTest {

    @Test
    public void x5DashboardShowsTheRoutersDevices() throws Exception {
        RouterServer router = XrPhone.bound("XR2142T", "13800000101");
        try {
            X5HomeActivity home = XrPhone.open(X5HomeActivity.class);
            TextView devices = home.findViewById(R.id.tv_device_count);
            Phone.waitUntil(() -> "2".equals(devices.getText().toString()));
            assertEquals("2", devices.getText().toString());
        } finally {
            XrPhone.closeAll();
            router.stop();
        }
    }
}
