/*
 * Walks through registration starting from the login screen. The register link's recorded intent
 * builds the register screen. The phone number gets an SMS code, which is read from the platform's
 * printed output and typed in, and a matching password pair is committed. Afterwards the original
 * login screen holds the new number and password, and the platform reports the number as
 * registered.
 */
package realtek.smart.welmerex.com.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import realtek.smart.welmerex.com.smartrealtek.AppTestRunner;
import realtek.smart.welmerex.com.smartrealtek.Phone;
import realtek.smart.welmerex.com.user.view.AccountLoginActivity;
import realtek.smart.welmerex.com.user.view.AccountRegisterActivity;
import realtek.smart.welmerex.com.widget.widget.InputAccountView;
import realtek.smart.welmerex.com.widget.widget.InputPasswordView;

/** Register a phone with the SMS code, from the login screen and back to it filled in. */
@RunWith(AppTestRunner.class)
public class AccountRegisterTest {

    @Test
    public void registerWithSmsCode() {
        Phone.platform();
        AccountLoginActivity login = Robolectric.buildActivity(AccountLoginActivity.class).setup().get();
        login.findViewById(R.id.txt_register).performClick();
        // Robolectric records the started intent instead of opening the screen, so the screen is
        // built here from that intent.
        AccountRegisterActivity screen = Robolectric.buildActivity(AccountRegisterActivity.class, Phone.awaitStarted()).setup().get();
        Phone.waitUntil(() -> screen.findViewById(R.id.input_account_view) != null);
        ((InputAccountView) screen.findViewById(R.id.input_account_view)).setInputText("13800000002");
        ((CheckBox) screen.findViewById(R.id.check_box_agreement)).setChecked(true);
        screen.findViewById(R.id.btn_next_step).performClick();

        Phone.waitUntil(() -> screen.findViewById(R.id.verification_code_view) != null);
        EditText code = (EditText) ((ViewGroup) screen.findViewById(R.id.verification_code_view)).getChildAt(0);
        // The code is read once, without waiting as awaitSmsCode would.
        code.setText(Phone.smsCode("13800000002", 1));

        Phone.waitUntil(() -> screen.findViewById(R.id.input_password_sure_view) != null);
        ((InputPasswordView) screen.findViewById(R.id.input_password_view)).setInputText("secret12");
        ((InputPasswordView) screen.findViewById(R.id.input_password_sure_view)).setInputText("secret12");
        screen.findViewById(R.id.btn_commit).performClick();
        // The register screen finishing marks the commit as done; the login screen built at the
        // start is then read directly.
        Phone.waitUntil(screen::isFinishing);
        // the login screen is filled in with the new account
        assertEquals("13800000002", ((InputAccountView) login.findViewById(R.id.input_account_view)).getInputView().getText().toString());
        assertEquals("secret12", ((InputPasswordView) login.findViewById(R.id.input_password_view)).getInputView().getText().toString());

        // the new account is known to the platform: its number is taken now
        assertEquals("{\"resultCode\":0,\"resultDesc\":\"success\",\"isReg\":true}",
                Phone.post("user/checkPhoneReg/86/13800000002", "{}"));
    }
}
