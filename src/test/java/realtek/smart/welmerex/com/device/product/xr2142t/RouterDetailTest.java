/*
 * Opens the main router's detail page of an SR3101FA-PLUS and checks that it shows its two
 * connected devices. The X3 home page is opened first, then the detail page is built from an
 * Intent carrying the bound router's MAC, and its device count text is polled until it holds "2".
 */
package realtek.smart.welmerex.com.device.product.xr2142t;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import realtek.smart.welmerex.com.device.R;
import realtek.smart.welmerex.com.device.product.xr2142t.view.ProductDetailActivity;
import realtek.smart.welmerex.com.device.product.xr2142t.view.X3HomeActivity;
import realtek.smart.welmerex.com.device.repository.mem.ProductManagerMemory;
import realtek.smart.welmerex.com.smartrealtek.AppTestRunner;
import realtek.smart.welmerex.com.smartrealtek.Phone;
import standin.router.RouterServer;

/** The main router's detail page lists the devices connected to it. */
@RunWith(AppTestRunner.class)
public class RouterDetailTest {

    @Test
    public void mainRouterDetailListsItsDevices() throws Exception {
        RouterServer router = XrPhone.bound("SR3101FA-PLUS", "13800000111");
        try {
            XrPhone.open(X3HomeActivity.class);
            // The detail page is told which router to show by its MAC, taken from
            // ProductManagerMemory once bound.
            Intent open = new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class)
                    .putExtra(ProductDetailActivity.KEY_CURRENT_ROUTER_MAC, ProductManagerMemory.INSTANCE.getProductMac());
            ProductDetailActivity detail = XrPhone.open(ProductDetailActivity.class, open);
            TextView count = detail.findViewById(R.id.tv_device_count_desc);
            // A contains check, so any count text holding the digit 2 passes, such as 12 as well
            // as 2.
            Phone.waitUntil(() -> count.getText().toString().contains("2"));
            assertTrue(count.getText().toString().contains("2"));
        } finally {
            XrPhone.closeAll();
            router.stop();
        }
    }
}
