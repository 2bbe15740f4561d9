/*
 * Drives the static IP screen against a bound XR2142T router. An out-of-range address must be
 * refused with the code's toast. A valid address is then saved and read back from the router
 * through the product service, using wan(). The X5 home page is built first and held in a
 * controller, so the finally block can destroy it whatever the outcome.
 */
package realtek.smart.welmerex.com.device.product.xr2142t;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import realtek.smart.welmerex.com.device.R;
import realtek.smart.welmerex.com.device.bussiness.ProductServiceManager;
import realtek.smart.welmerex.com.device.bussiness.ProductServiceParameter;
import realtek.smart.welmerex.com.device.bussiness.WanResponse;
import realtek.smart.welmerex.com.device.product.xr2142t.view.StaticIpActivity;
import realtek.smart.welmerex.com.device.product.xr2142t.view.X5HomeActivity;
import realtek.smart.welmerex.com.device.repository.mem.ProductManagerMemory;
import realtek.smart.welmerex.com.smartrealtek.AppTestRunner;
import realtek.smart.welmerex.com.smartrealtek.Phone;
import standin.router.RouterServer;

/** Internet access by static IP; an address out of range is refused with the code's message. */
@RunWith(AppTestRunner.class)
public class StaticIpTest {

    @Test
    public void staticIpIsSentAfterTheBadOneIsRefused() throws Exception {
        RouterServer router = XrPhone.bound("XR2142T", "13800000118");
        // The home page is set up before the static IP screen and kept in a controller, so that
        // finally can destroy it even when an assertion fails.
        ActivityController<X5HomeActivity> page = Robolectric.buildActivity(X5HomeActivity.class).setup();
        try {
            StaticIpActivity screen = Robolectric.buildActivity(StaticIpActivity.class).setup().get();
            // The last part, 300, is above 255. The button still becomes enabled once all four
            // fields are filled, so the refusal has to come from the save, as the toast wait below
            // checks.
            screen.mIpView.getInputView().setText("192.168.5.300");
            screen.mSubnetView.getInputView().setText("255.255.255.0");
            screen.mGatewayView.getInputView().setText("192.168.5.1");
            screen.mFirstDnsView.getInputView().setText("8.8.8.8");
            Phone.waitUntil(() -> screen.findViewById(R.id.title_bar_right_view).isEnabled());
            screen.findViewById(R.id.title_bar_right_view).performClick();
            Phone.waitUntil(() -> Phone.lastToast() != null
                    && Phone.lastToast().contains(screen.getString(R.string.product_router_static_ip_check_tips_ip_input_error)));

            screen.mIpView.getInputView().setText("192.168.5.20");
            Thread.sleep(600); // the title bar button takes one tap in 500 ms
            screen.findViewById(R.id.title_bar_right_view).performClick();
            // Polls the router rather than the screen, so the test passes only once the router
            // itself reports the new address.
            Phone.waitUntil(() -> "192.168.5.20".equals(wan().getIpAddress()));
            assertEquals("192.168.5.1", wan().getGateway());
        } finally {
            page.destroy(); // the router's page stops its polls, as when the user leaves it
            router.stop();
        }
    }

    /**
     * Reads the WAN info for the MAC that XrPhone.bound stored. It blocks on the first emission,
     * so each call returns what the router reports at that moment.
     */
    private static WanResponse wan() {
        return ProductServiceManager.INSTANCE.getService(ProductManagerMemory.INSTANCE.getProductMac())
                .getWanInfo("", new ProductServiceParameter()).blockingFirst().getData();
    }
}
