package realtek.smart.welmerex.com.device.product.xr2142t;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import realtek.smart.welmerex.com.device.R;
import realtek.smart.welmerex.com.device.bussiness.AmbienceLightInfo;
import realtek.smart.welmerex.com.device.bussiness.ProductServiceManager;
import realtek.smart.welmerex.com.device.bussiness.ProductServiceParameter;
import realtek.smart.welmerex.com.device.product.xr2142t.view.X3AmbienceLightActivity;
import realtek.smart.welmerex.com.device.product.xr2142t.viewmodel.AmbienceLightViewModel;
import realtek.smart.welmerex.com.smartrealtek.AppTestRunner;
import realtek.smart.welmerex.com.smartrealtek.Phone;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import realtek.smart.welmerex.com.device.product.xr2142t.repository.RouterRepository;
import standin.router.RouterServer;

/** G4: the X3's ambient light switched off; reopening the screen shows what the router holds. */
@RunWith(AppTestRunner.class)
public class AmbienceLightTest {

    @Test
    public void x3LightSwitchedOffStaysOff() throws Exception {
        RouterServer router = XrPhone.bound("SR3101FA", "13800000102");
        CompositeDisposable work = new CompositeDisposable();
        try {
            // the router's page has loaded its topology (the screen reads the main router's WAN IP from it)
            RouterRepository.Companion.get().initRouterService(work, "00:11:22:33:01:02", "", "0", "SR3101FA");
            RouterRepository.Companion.get().startWork();
            Phone.waitUntil(() -> RouterRepository.Companion.get().getMainRouterInfo() != null);
            X3AmbienceLightActivity screen = Robolectric.buildActivity(X3AmbienceLightActivity.class).setup().get();
            Phone.waitUntil(() -> "1".equals(AmbienceLightViewModel.Companion.getAmbienceLight().getLedSwitch()));
            screen.findViewById(R.id.ambience_light_switch).performClick();
            // the screen's reload on resume may answer after the tap: wait for what the router holds
            String ip = RouterRepository.Companion.get().getMainRouterInfo().getWanIp();
            Phone.waitUntil(() -> "0".equals(ProductServiceManager.INSTANCE.getService("00:11:22:33:01:02").getAmbienceLightInfo(ip,
                    ProductServiceParameter.Companion.configIgnoreError()).blockingFirst().getData().getLedSwitch()));

            AmbienceLightViewModel.Companion.setAmbienceLight(new AmbienceLightInfo());
            Robolectric.buildActivity(X3AmbienceLightActivity.class).setup();
            Phone.waitUntil(() -> AmbienceLightViewModel.Companion.getAmbienceLight().getLedSwitch() != null);
            assertEquals("0", AmbienceLightViewModel.Companion.getAmbienceLight().getLedSwitch());
        } finally {
            work.dispose();
            router.stop();
        }
    }
}
