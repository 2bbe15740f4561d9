/*
 * Opens the X3's ambient-light screen from the home page under Robolectric, switches the light
 * off, and waits until the router, asked through the app's service, holds it off. It then clears
 * the cached light state in AmbienceLightViewModel's companion and reopens the screen, so the "0"
 * read there has to come from the router, not from what the first screen left behind.
 */
package realtek.smart.welmerex.com.device.product.xr2142t;

import org.junit.Test;
import org.junit.runner.RunWith;

import realtek.smart.welmerex.com.device.R;
import realtek.smart.welmerex.com.device.bussiness.AmbienceLightInfo;
import realtek.smart.welmerex.com.device.bussiness.ProductServiceManager;
import realtek.smart.welmerex.com.device.bussiness.ProductServiceParameter;
import realtek.smart.welmerex.com.device.product.xr2142t.view.X3AmbienceLightActivity;
import realtek.smart.welmerex.com.device.product.xr2142t.view.X3HomeActivity;
import realtek.smart.welmerex.com.device.product.xr2142t.viewmodel.AmbienceLightViewModel;
import realtek.smart.welmerex.com.smartrealtek.AppTestRunner;
import realtek.smart.welmerex.com.smartrealtek.Phone;
import realtek.smart.welmerex.com.device.product.xr2142t.repository.RouterRepository;
import standin.router.RouterServer;

/** The X3's ambient light, opened from its page, switched off; reopening the screen shows what the router holds. */
@RunWith(AppTestRunner.class)
public class AmbienceLightTest {

    @Test
    public void x3LightSwitchedOffStaysOff() throws Exception {
        RouterServer router = XrPhone.bound("SR3101FA", "13800000102");
        try {
            X3HomeActivity home = XrPhone.open(X3HomeActivity.class);
            Phone.tap(home.findViewById(R.id.iv_jump_to_page_2));
            Phone.tap(home.findViewById(R.id.x1_air_ambience_light_access));
            // The light screen is started by the tap, so it is picked up once started rather than
            // opened by XrPhone.
            X3AmbienceLightActivity screen = XrPhone.open(X3AmbienceLightActivity.class, Phone.awaitStarted());
            // the screen reads the main router's WAN IP from the topology that the page loads
            Phone.waitUntil(() -> RouterRepository.Companion.get().getMainRouterInfo() != null
                    && "1".equals(AmbienceLightViewModel.Companion.getAmbienceLight().getLedSwitch()));
            // The tap comes only after the light has loaded as on, so it switches the light off.
            Phone.tap(screen.findViewById(R.id.ambience_light_switch));
            // the screen's reload on resume may answer after the tap: wait for what the router holds
            String ip = RouterRepository.Companion.get().getMainRouterInfo().getWanIp();
            // The service is looked up by this fixed key and queried with the main router's WAN
            // IP, which is taken from the topology.
            Phone.waitUntil(() -> "0".equals(ProductServiceManager.INSTANCE.getService("00:11:22:33:01:02").getAmbienceLightInfo(ip,
                    ProductServiceParameter.Companion.configIgnoreError()).blockingFirst().getData().getLedSwitch()));

            // An empty AmbienceLightInfo replaces the cached state, so the reopened screen has to
            // load it from the router.
            AmbienceLightViewModel.Companion.setAmbienceLight(new AmbienceLightInfo());
            XrPhone.open(X3AmbienceLightActivity.class);
            Phone.waitUntil(() -> "0".equals(AmbienceLightViewModel.Companion.getAmbienceLight().getLedSwitch()));
        } finally {
            XrPhone.closeAll();
            router.stop();
        }
    }
}
