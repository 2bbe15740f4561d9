/*
 * Checks that an XR2142T's upgrade page offers the newer firmware, opens its release notes and
 * installs it. The home page is loaded first and waited on until its device count shows 2; the
 * upgrade page is then built, its version line checked, the version row opened to reach the notes
 * page, and the upgrade button pressed. The test ends by reading the firmware version back from
 * the router through ProductService. The home page's controller is kept so finally can destroy it
 * and stop its polls.
 */
package realtek.smart.welmerex.com.device.product.xr2142t;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import realtek.smart.welmerex.com.device.R;
import realtek.smart.welmerex.com.device.bussiness.ProductServiceManager;
import realtek.smart.welmerex.com.device.bussiness.ProductServiceParameter;
import realtek.smart.welmerex.com.device.product.ProductVersionActivity;
import realtek.smart.welmerex.com.device.product.xr2142t.view.UpdateActivity;
import realtek.smart.welmerex.com.device.product.xr2142t.view.X5HomeActivity;
import realtek.smart.welmerex.com.device.repository.mem.ProductManagerMemory;
import realtek.smart.welmerex.com.smartrealtek.AppTestRunner;
import realtek.smart.welmerex.com.smartrealtek.Phone;
import standin.router.RouterServer;

/** The platform's newer firmware is offered, its release notes open, and one tap upgrades the router. */
@RunWith(AppTestRunner.class)
public class FirmwareUpgradeTest {

    @Test
    public void newerFirmwareShownAndInstalled() throws Exception {
        RouterServer router = XrPhone.bound("XR2142T", "13800000117");
        ActivityController<X5HomeActivity> page = Robolectric.buildActivity(X5HomeActivity.class).setup();
        try {
            X5HomeActivity home = page.get();
            // The home page must have loaded the router's data before the upgrade page is built.
            Phone.waitUntil(() -> "2".equals(((TextView) home.findViewById(R.id.tv_device_count)).getText().toString()));
            UpdateActivity screen = Robolectric.buildActivity(UpdateActivity.class).setup().get();
            TextView[] versions = new TextView[1];
            // The version line is looked up inside the poll and must also be shown, as it appears
            // only once the newer firmware is known.
            Phone.waitUntil(() -> (versions[0] = screen.findViewById(R.id.tv_version_desc)) != null && versions[0].isShown());
            // Current and offered versions joined by "->": the router runs V1.2.0 and V1.3.0 is
            // offered.
            assertEquals("V1.2.0->V1.3.0", versions[0].getText().toString());

            screen.findViewById(R.id.ll_device_item_view).performClick();
            // The notes page is built from the Intent the version row started, so it shows the
            // offered version it was given.
            ProductVersionActivity notes = Robolectric.buildActivity(ProductVersionActivity.class, Phone.awaitStarted()).setup().get();
            assertEquals("V1.3.0", ((TextView) notes.findViewById(R.id.tv_version)).getText().toString());

            screen.findViewById(R.id.btn_desc).performClick();
            // ll_update_empty shows once the upgrade is done and nothing newer is left.
            Phone.waitUntil(() -> screen.findViewById(R.id.ll_update_empty).isShown());
            // The router itself must now report V1.3.0 as its firmware.
            assertEquals("V1.3.0", ProductServiceManager.INSTANCE.getService(ProductManagerMemory.INSTANCE.getProductMac())
                    .getHgBaseInfo(new ProductServiceParameter()).blockingFirst().getData().getFwVersion());
        } finally {
            page.destroy(); // the router's page stops its polls, as when the user leaves it
            router.stop();
        }
    }
}
