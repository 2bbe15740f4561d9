/*
 * Sets PPPoE internet access on an XR2142T from its PPPoE screen. The password is entered with the
 * account left empty, and saving is expected to be refused with a toast naming the broadband
 * account. The account is then filled in, save is pressed again after the title bar button's 500
 * ms tap limit, and the router's PPPoE info is read back through ProductService until the account
 * and password match what was typed.
 */
package realtek.smart.welmerex.com.device.product.xr2142t;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;

import realtek.smart.welmerex.com.device.R;
import realtek.smart.welmerex.com.device.bussiness.ProductServiceManager;
import realtek.smart.welmerex.com.device.bussiness.ProductServiceParameter;
import realtek.smart.welmerex.com.device.product.xr2142t.view.PppoeActivity;
import realtek.smart.welmerex.com.device.repository.mem.ProductManagerMemory;
import realtek.smart.welmerex.com.smartrealtek.AppTestRunner;
import realtek.smart.welmerex.com.smartrealtek.Phone;
import realtek.smart.welmerex.com.widget.widget.MFInputView;
import standin.router.RouterServer;

/** Internet access by PPPoE; an empty account is refused with the code's message. */
@RunWith(AppTestRunner.class)
public class PppoeTest {

    @Test
    public void pppoeAccountIsSentAfterTheEmptyOneIsRefused() throws Exception {
        RouterServer router = XrPhone.bound("XR2142T", "13800000107");
        try {
            PppoeActivity screen = XrPhone.open(PppoeActivity.class);
            // Both MFInputViews expose their inner EditText, which the test types into directly.
            EditText account = ((MFInputView) screen.findViewById(R.id.input_view_pppoe)).getInputView();
            EditText password = ((MFInputView) screen.findViewById(R.id.input_pwd_view_pppoe)).getInputView();
            password.setText("pass1234");
            // The title bar's right view saves; with no account it must not send anything.
            screen.findViewById(R.id.title_bar_right_view).performClick();
            // The refusal shows only as a toast, so the last toast is polled.
            Phone.waitUntil(() -> Phone.lastToast() != null && Phone.lastToast().contains("Enter the broadband account"));

            account.setText("user01");
            Thread.sleep(600); // the title bar button takes one tap in 500 ms
            screen.findViewById(R.id.title_bar_right_view).performClick();
            // Polled until the router holds the account, then the password is read from the same
            // info.
            Phone.waitUntil(() -> "user01".equals(ProductServiceManager.INSTANCE.getService(ProductManagerMemory.INSTANCE.getProductMac())
                    .getPppoeInfo(new ProductServiceParameter()).blockingFirst().getData().getAccount()));
            assertEquals("pass1234", ProductServiceManager.INSTANCE.getService(ProductManagerMemory.INSTANCE.getProductMac())
                    .getPppoeInfo(new ProductServiceParameter()).blockingFirst().getData().getPassword());
        } finally {
            XrPhone.closeAll();
            router.stop();
        }
    }
}
