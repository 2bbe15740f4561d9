/*
 * Switches mesh on from the mesh topology screen of an XR2142T and confirms the router holds it.
 * The home page is loaded and waited on until its device count shows 2, the topology screen is
 * opened, its mesh switch clicked and the dialog's button with the given text pressed. The
 * router's mesh info is then polled through ProductService until meshEnable is "1".
 */
package realtek.smart.welmerex.com.device.product.xr2142t;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;

import realtek.smart.welmerex.com.device.R;
import realtek.smart.welmerex.com.device.bussiness.ProductServiceManager;
import realtek.smart.welmerex.com.device.bussiness.ProductServiceParameter;
import realtek.smart.welmerex.com.device.product.xr2142t.view.MeshTopologyActivity;
import realtek.smart.welmerex.com.device.product.xr2142t.view.X5HomeActivity;
import realtek.smart.welmerex.com.device.repository.mem.ProductManagerMemory;
import realtek.smart.welmerex.com.smartrealtek.AppTestRunner;
import realtek.smart.welmerex.com.smartrealtek.Phone;
import standin.router.RouterServer;

/** Mesh switched on from the topology screen, after its confirmation. */
@RunWith(AppTestRunner.class)
public class MeshTest {

    @Test
    public void meshSwitchedOn() throws Exception {
        RouterServer router = XrPhone.bound("XR2142T", "13800000110");
        try {
            X5HomeActivity home = XrPhone.open(X5HomeActivity.class);
            // The home page must have its topology before the mesh screen is opened.
            Phone.waitUntil(() -> "2".equals(((TextView) home.findViewById(R.id.tv_device_count)).getText().toString()));
            MeshTopologyActivity mesh = XrPhone.open(MeshTopologyActivity.class);
            mesh.findViewById(R.id.switch_x1_mesh_topology).performClick();
            // The switch first asks for confirmation in a dialog; the button with this text goes
            // on.
            Phone.tap(Phone.dialog(mesh), "\u7ee7\u7eed");
            // Polled on the router, since the switch only sends the request.
            Phone.waitUntil(() -> "1".equals(ProductServiceManager.INSTANCE.getService(ProductManagerMemory.INSTANCE.getProductMac())
                    .getMeshInfo(new ProductServiceParameter()).blockingFirst().getData().getMeshEnable()));
        } finally {
            XrPhone.closeAll();
            router.stop();
        }
    }
}
