package realtek.smart.welmerex.com.device.product.xr2142t;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;

import realtek.smart.welmerex.com.device.R;
import realtek.smart.welmerex.com.device.bussiness.ProductService;
import realtek.smart.welmerex.com.device.bussiness.ProductServiceManager;
import realtek.smart.welmerex.com.device.bussiness.ProductServiceParameter;
import realtek.smart.welmerex.com.device.product.xr2142t.view.ExaminationActivity;
import realtek.smart.welmerex.com.device.product.xr2142t.view.X5HomeActivity;
import realtek.smart.welmerex.com.device.repository.mem.ProductManagerMemory;
import realtek.smart.welmerex.com.smartrealtek.AppTestRunner;
import realtek.smart.welmerex.com.smartrealtek.Phone;
import standin.router.RouterServer;

/** G6: the health check finds the firewall off and its one-tap fix turns it on. */
@RunWith(AppTestRunner.class)
public class HealthCheckTest {

    @Test
    public void oneTapFixTurnsTheFirewallOn() throws Exception {
        RouterServer router = XrPhone.bound("XR2142T", "13800000112");
        try {
            ProductService service = ProductServiceManager.INSTANCE.getService(ProductManagerMemory.INSTANCE.getProductMac());
            XrPhone.open(X5HomeActivity.class);
            service.setFirewall("0", new ProductServiceParameter()).blockingFirst();
            ExaminationActivity check = XrPhone.open(ExaminationActivity.class);
            View[] fix = new View[1];
            Phone.waitUntil(() -> (fix[0] = check.findViewById(R.id.btn_optimize_now)) != null && fix[0].getVisibility() == View.VISIBLE);
            fix[0].performClick();
            Phone.waitUntil(() -> "1".equals(service.getExaminationInfo(new ProductServiceParameter()).blockingFirst().getData().getFireWallEnable()));
        } finally {
            XrPhone.closeAll();
            router.stop();
        }
    }
}
