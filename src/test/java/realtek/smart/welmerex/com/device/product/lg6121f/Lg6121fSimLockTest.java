/*
 * Opens the SIM lock screen against a RouterServer started with false as its last argument, where
 * the other test classes pass true, and checks the PIN flow: a wrong PIN shows the attempts left,
 * the right PIN closes the screen and the router reports a new SIM state. No account or binding is
 * made; the app only needs the router's port, and the router's MAC and type chosen in
 * ProductManagerMemory.
 */
package realtek.smart.welmerex.com.device.product.lg6121f;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.net.URI;

import realtek.smart.welmerex.com.device.R;
import realtek.smart.welmerex.com.device.bussiness.ProductServiceManager;
import realtek.smart.welmerex.com.device.bussiness.ProductServiceParameter;
import realtek.smart.welmerex.com.device.product.lg6121f.view.SimLockActivity;
import realtek.smart.welmerex.com.device.repository.mem.ProductManagerMemory;
import realtek.smart.welmerex.com.smartrealtek.AppTestRunner;
import realtek.smart.welmerex.com.smartrealtek.Phone;
import realtek.smart.welmerex.com.smartrealtek.PhoneWifi;
import standin.router.RouterServer;

/** A new LG6121F asks for its SIM PIN; a wrong PIN shows the attempts left, the right one unlocks. */
@RunWith(AppTestRunner.class)
public class Lg6121fSimLockTest {
    private static final String MAC = "00:11:22:33:66:02";
    private static RouterServer router;

    @BeforeClass
    public static void startRouter() throws Exception {
        // The returned PlatformServer is not kept; nothing is registered on it.
        Phone.platform();
        router = RouterServer.start(0, "LG6121F", MAC, false);
        System.setProperty("mifon.router.port", String.valueOf(URI.create(router.baseUrl()).getPort()));
    }

    @AfterClass
    public static void stopRouter() {
        router.stop();
    }

    @Test
    public void wrongPinThenRightPin() throws InterruptedException {
        // On this machine's Wi-Fi the screen reaches the router directly.
        PhoneWifi.joinThisMachine();
        Robolectric.buildActivity(Activity.class).setup();
        ProductManagerMemory.INSTANCE.setProductMac(MAC);
        ProductManagerMemory.INSTANCE.setProductType("LG6121F");
        SimLockActivity screen = Robolectric.buildActivity(SimLockActivity.class).setup().get();
        View pin = screen.findViewById(R.id.ll_verification_pin);
        TextView hint = screen.findViewById(R.id.tv_pin_input_normal_tips); // filled once the SIM state is in
        // The PIN area is visible and the hint filled in, so the wrong PIN below is sent against a
        // loaded state.
        Phone.waitUntil(() -> pin.getVisibility() == View.VISIBLE && hint.length() > 0);

        ((EditText) screen.findViewById(R.id.et_pin)).setText("0000");
        // "0000" is entered first as the wrong PIN.
        screen.findViewById(R.id.btn_verify_pin).performClick();
        TextView error = screen.findViewById(R.id.tv_pin_input_error_tips);
        Phone.waitUntil(() -> error.getVisibility() == View.VISIBLE && error.length() > 0);
        // After one wrong PIN the error reads the remaining-count string filled with "2".
        assertEquals(screen.getString(R.string.product_router_sim_input_sim_code_remain_count, "2"), error.getText().toString());

        ((EditText) screen.findViewById(R.id.et_pin)).setText("1234");
        Thread.sleep(600); // past the button's repeated-tap guard
        screen.findViewById(R.id.btn_verify_pin).performClick();
        // The right PIN closes the screen.
        Phone.waitUntil(screen::isFinishing);
        // The SIM state is read back from the router through the app's service.
        assertEquals("1", ProductServiceManager.INSTANCE.getService(MAC)
                .getSimStatus(ProductServiceParameter.Companion.defaultIgnoreError()).blockingFirst().getData().getSimState());
        assertTrue(screen.isFinishing());
    }
}
