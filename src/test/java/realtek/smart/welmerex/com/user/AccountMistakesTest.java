/*
 * Checks how the account screens report mistakes: a missing or short phone number, a wrong
 * password at login, a short or mismatched password pair and a wrong SMS code at registration.
 * Each check waits on the looper through Phone.waitUntil. The mistake shows up as a disabled
 * button, a toast, a tip view or a dialog text.
 */
package realtek.smart.welmerex.com.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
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

/** Harmless mistakes show why: a missing or invalid number, a wrong password, a short or mismatched password, a wrong code. */
@RunWith(AppTestRunner.class)
public class AccountMistakesTest {

    @Test
    public void phoneNumberIsChecked() {
        Phone.platform();
        AccountRegisterActivity screen = Robolectric.buildActivity(AccountRegisterActivity.class).setup().get();
        // The account field may be added after setup, so the screen is polled until the view
        // exists.
        Phone.waitUntil(() -> screen.findViewById(R.id.input_account_view) != null);
        ((CheckBox) screen.findViewById(R.id.check_box_agreement)).setChecked(true);
        View next = screen.findViewById(R.id.btn_next_step);
        // With no number entered, the next button starts disabled even with the agreement ticked.
        assertFalse(next.isEnabled());
        assertEquals("Enter your phone number", ((InputAccountView) screen.findViewById(R.id.input_account_view)).getInputView().getHint().toString());
        ((InputAccountView) screen.findViewById(R.id.input_account_view)).setInputText("1380000");
        next.performClick();
        Phone.waitUntil(() -> "The phone number is not valid".equals(Phone.lastToast()));
    }

    @Test
    public void wrongPasswordIsNamed() {
        Phone.platform();
        // Registers with secret12 and logs in with secret13, so the server refuses the password.
        AccountLoginActivity screen = AccountLoginTest.logIn(Phone.account("13800000051", "secret12"), "secret13");
        // dialog waits until any dialog is up, and the outer wait repeats until that dialog shows
        // the text.
        Phone.waitUntil(() -> Phone.findText(Phone.dialog(screen), "wrong password") != null);
    }

    @Test
    public void passwordsAndCodeAreChecked() {
        Phone.platform();
        AccountRegisterActivity screen = Robolectric.buildActivity(AccountRegisterActivity.class).setup().get();
        Phone.waitUntil(() -> screen.findViewById(R.id.input_account_view) != null);
        ((InputAccountView) screen.findViewById(R.id.input_account_view)).setInputText("13800000052");
        ((CheckBox) screen.findViewById(R.id.check_box_agreement)).setChecked(true);
        screen.findViewById(R.id.btn_next_step).performClick();
        Phone.waitUntil(() -> screen.findViewById(R.id.verification_code_view) != null);
        // Picks a code that surely differs from the one sent: 111111 if the real code happens to
        // be 000000, otherwise 000000.
        String wrong = Phone.awaitSmsCode("13800000052", 1).equals("000000") ? "111111" : "000000";
        ((EditText) ((ViewGroup) screen.findViewById(R.id.verification_code_view)).getChildAt(0)).setText(wrong);

        Phone.waitUntil(() -> screen.findViewById(R.id.input_password_sure_view) != null);
        InputPasswordView password = screen.findViewById(R.id.input_password_view);
        InputPasswordView again = screen.findViewById(R.id.input_password_sure_view);
        View commit = screen.findViewById(R.id.btn_commit);
        password.setInputText("short");
        again.setInputText("short");
        // A five-letter password in both fields keeps the commit button disabled.
        assertFalse(commit.isEnabled());
        password.setInputText("secret12");
        again.setInputText("secret21");
        commit.performClick();
        // Two different passwords of valid length make the click show the mismatch tip instead of
        // submitting.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_password_tips).getVisibility());

        again.setInputText("secret12");
        long throttled = System.currentTimeMillis() + 600;   // the button takes one tap in 500 ms
        // Idles the looper until the wall clock has passed the throttle window that started with
        // the last click, so the next tap is not dropped.
        Phone.waitUntil(() -> System.currentTimeMillis() > throttled);
        commit.performClick();
        // The passwords now match, so the request reaches the server, which rejects the wrong
        // code.
        Phone.waitUntil(() -> Phone.findText(Phone.dialog(screen), "verification code wrong or expired") != null);
    }
}
