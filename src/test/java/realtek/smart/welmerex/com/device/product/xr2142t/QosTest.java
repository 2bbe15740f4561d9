/*
 * Switches QoS game acceleration on from the X5 home page of an XR2142T. The home page is waited
 * on until its device count shows 2, the QoS icon is tapped, and the router's topology is then
 * polled through ProductService until the main router reports qosAcceleratorEnable "1".
 */
package realtek.smart.welmerex.com.device.product.xr2142t;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;

import realtek.smart.welmerex.com.device.R;
import realtek.smart.welmerex.com.device.bussiness.ProductServiceManager;
import realtek.smart.welmerex.com.device.bussiness.ProductServiceParameter;
import realtek.smart.welmerex.com.device.product.xr2142t.view.X5HomeActivity;
import realtek.smart.welmerex.com.device.repository.mem.ProductManagerMemory;
import realtek.smart.welmerex.com.smartrealtek.AppTestRunner;
import realtek.smart.welmerex.com.smartrealtek.Phone;
import standin.router.RouterServer;

/** Game acceleration (QoS) switched on from the X5 dashboard; the router holds it. */
@RunWith(AppTestRunner.class)
public class QosTest {

    @Test
    public void qosSwitchedOn() throws Exception {
        RouterServer router = XrPhone.bound("XR2142T", "13800000109");
        try {
            X5HomeActivity home = XrPhone.open(X5HomeActivity.class);
            // The icon is tapped only after the home page has its topology.
            Phone.waitUntil(() -> "2".equals(((TextView) home.findViewById(R.id.tv_device_count)).getText().toString()));
            Phone.tap(home.findViewById(R.id.iv_qos));
            // Checked on the router, not on the icon, since the tap only sends the change.
            Phone.waitUntil(() -> "1".equals(ProductServiceManager.INSTANCE.getService(ProductManagerMemory.INSTANCE.getProductMac())
                    .getTopology(new ProductServiceParameter()).blockingFirst().getData().getMainRouter().getQosAcceleratorEnable()));
        } finally {
            XrPhone.closeAll();
            router.stop();
        }
    }
}
