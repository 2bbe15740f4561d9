package realtek.smart.welmerex.com.device.product.xr2142t;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;

import realtek.smart.welmerex.com.device.R;
import realtek.smart.welmerex.com.device.bussiness.ProductServiceManager;
import realtek.smart.welmerex.com.device.bussiness.ProductServiceParameter;
import realtek.smart.welmerex.com.device.product.xr2142t.view.AdvancedSettingsActivity;
import realtek.smart.welmerex.com.device.product.xr2142t.view.X3HomeActivity;
import realtek.smart.welmerex.com.device.repository.mem.ProductManagerMemory;
import realtek.smart.welmerex.com.smartrealtek.AppTestRunner;
import realtek.smart.welmerex.com.smartrealtek.Phone;
import realtek.smart.welmerex.com.widget.widget.InputAccountView;
import standin.router.RouterServer;

/** G14: an X3 renamed in its advanced settings; the platform and the router take the name. */
@RunWith(AppTestRunner.class)
public class AdvancedRenameTest {

    @Test
    public void x3Renamed() throws Exception {
        RouterServer router = XrPhone.bound("SR3101FA", "13800000106");
        try {
            XrPhone.open(X3HomeActivity.class);
            AdvancedSettingsActivity advanced = XrPhone.open(AdvancedSettingsActivity.class);
            advanced.findViewById(R.id.device_item_device_name).performClick();
            View dialog = Phone.dialog(advanced);
            ((InputAccountView) dialog.findViewById(R.id.et_mf_bottom_dlg_input)).setInputText("Study");
            Phone.tap(dialog, "OK");
            Phone.waitUntil(() -> "Study".equals(ProductServiceManager.INSTANCE.getService(ProductManagerMemory.INSTANCE.getProductMac())
                    .getHgBaseInfo(new ProductServiceParameter()).blockingFirst().getData().getName()));
        } finally {
            XrPhone.closeAll();
            router.stop();
        }
    }
}
