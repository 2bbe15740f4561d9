/*
 * Drives the account-security screens in Robolectric against the platform that Phone provides.
 * Each test builds a screen, fills its inputs and types in the SMS code the platform recorded,
 * fetched through Phone.awaitSmsCode. It then proves the change by logging in again or by querying
 * the platform directly. The private helpers share the last steps of each flow: newPassword fills
 * both password fields and commits, smsCode requests a code and enters it, and logInWorks checks
 * that a login lands on MifonActivity. Each test uses its own phone number.
 */
package realtek.smart.welmerex.com.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import realtek.smart.welmerex.com.smartrealtek.AppTestRunner;
import realtek.smart.welmerex.com.smartrealtek.MifonActivity;
import realtek.smart.welmerex.com.smartrealtek.Phone;
import realtek.smart.welmerex.com.user.view.AccountChangeActivity;
import realtek.smart.welmerex.com.user.view.AccountLoginActivity;
import realtek.smart.welmerex.com.user.view.AccountModifyActivity;
import realtek.smart.welmerex.com.user.view.AccountResetActivity;
import realtek.smart.welmerex.com.user.view.AccountWrittenOffActivity;
import realtek.smart.welmerex.com.widget.widget.InputAccountView;
import realtek.smart.welmerex.com.widget.widget.InputPasswordView;
import realtek.smart.welmerex.com.widget.widget.MFCommonVerificationCodeView;

/** Reset a forgotten password, change it, change the phone number, delete the account. */
@RunWith(AppTestRunner.class)
public class AccountSafetyTest {

    /**
     * The wait is on the confirmation field, so both password inputs exist before either is
     * filled. The same text goes into both so that the two entries match before btn_commit is
     * clicked.
     */
    private static void newPassword(android.app.Activity screen, String password) {
        Phone.waitUntil(() -> screen.findViewById(R.id.input_password_sure_view) != null);
        ((InputPasswordView) screen.findViewById(R.id.input_password_view)).setInputText(password);
        ((InputPasswordView) screen.findViewById(R.id.input_password_sure_view)).setInputText(password);
        screen.findViewById(R.id.btn_commit).performClick();
    }

    /**
     * Passes only when the login ends on MifonActivity. A password or number that the change did
     * not apply shows up here as the wrong started activity.
     */
    private static void logInWorks(String phone, String password) {
        AccountLoginTest.logIn(phone, password);
        assertEquals(MifonActivity.class.getName(), Phone.awaitStarted().getComponent().getClassName());
    }

    /** Asks for the code with the code view's button and types it in. */
    private static void smsCode(android.app.Activity screen, String phone, int msgType) {
        MFCommonVerificationCodeView code = screen.findViewById(R.id.mf_verification_code_view);
        // Clicking the code text view asks the platform to send a code, and awaitSmsCode then
        // waits for the code recorded for this phone and message type. The click must therefore
        // come before the wait.
        code.getCodeTextView().performClick();
        code.getCodeEditView().setText(Phone.awaitSmsCode(phone, msgType));
    }

    @Test
    public void resetForgottenPassword() {
        // The return value is ignored here. The test creates its own account instead of logging
        // in, because the password counts as forgotten.
        Phone.platform();
        // Phone.account gives back the number it set up with password secret12, and that number is
        // the account reset below.
        String phone = Phone.account("13800000011", "secret12");
        AccountResetActivity screen = Robolectric.buildActivity(AccountResetActivity.class).setup().get();
        Phone.waitUntil(() -> screen.findViewById(R.id.input_account_view) != null);
        ((InputAccountView) screen.findViewById(R.id.input_account_view)).setInputText(phone);
        screen.findViewById(R.id.btn_next_step).performClick();
        // This flow shows verification_code_view rather than mf_verification_code_view. The code
        // is therefore typed into that view's first child EditText, using message type 2 as
        // changePassword does.
        Phone.waitUntil(() -> screen.findViewById(R.id.verification_code_view) != null);
        ((EditText) ((ViewGroup) screen.findViewById(R.id.verification_code_view)).getChildAt(0))
                .setText(Phone.awaitSmsCode(phone, 2));
        newPassword(screen, "newpass12");
        // Waiting for the screen to finish makes sure the new password was accepted before the
        // login attempt uses it.
        Phone.waitUntil(screen::isFinishing);
        logInWorks(phone, "newpass12");
    }

    @Test
    public void changePassword() {
        // The session is opened with the password secret12, which changePhoneNumber and
        // SettingsTest reuse for their own numbers.
        AccountLoginTest.loggedIn("13800000012");
        AccountModifyActivity screen = Robolectric.buildActivity(AccountModifyActivity.class).setup().get();
        Phone.waitUntil(() -> screen.findViewById(R.id.mf_verification_code_view) != null);
        smsCode(screen, "13800000012", 2);
        screen.findViewById(R.id.btn_next_step).performClick();
        newPassword(screen, "newpass12");
        // After the password change the app must open the login screen before logInWorks tries the
        // new password.
        assertEquals(AccountLoginActivity.class.getName(), Phone.awaitStarted().getComponent().getClassName());
        logInWorks("13800000012", "newpass12");
    }

    @Test
    public void changePhoneNumber() {
        AccountLoginTest.loggedIn("13800000013");
        AccountChangeActivity screen = Robolectric.buildActivity(AccountChangeActivity.class).setup().get();
        // The phone change first asks for the current password. The number field and the code view
        // are waited for only after btn_next_step.
        Phone.waitUntil(() -> screen.findViewById(R.id.input_password_view) != null);
        ((InputPasswordView) screen.findViewById(R.id.input_password_view)).setInputText("secret12");
        screen.findViewById(R.id.btn_next_step).performClick();
        Phone.waitUntil(() -> screen.findViewById(R.id.mf_verification_code_view) != null);
        ((InputAccountView) screen.findViewById(R.id.input_account_view)).setInputText("13800000014");
        // The code is requested for the new number with message type 3, because the new phone is
        // the one that must receive it.
        smsCode(screen, "13800000014", 3);
        screen.findViewById(R.id.btn_commit).performClick();
        assertEquals(AccountLoginActivity.class.getName(), Phone.awaitStarted().getComponent().getClassName());
        // The password is unchanged, so the new number with the old secret12 must log in.
        logInWorks("13800000014", "secret12");
    }

    @Test
    public void deleteAccount() {
        AccountLoginTest.loggedIn("13800000015");
        AccountWrittenOffActivity screen = Robolectric.buildActivity(AccountWrittenOffActivity.class).setup().get();
        // Unlike the other screens, the code view is used straight after setup with no wait. The
        // code uses message type 5.
        smsCode(screen, "13800000015", 5);
        screen.findViewById(R.id.btn_written_off).performClick();
        // The confirmation dialog's "Delete account" button performs the deletion, and the screen
        // finishing marks the request as done.
        Phone.tap(Phone.dialog(screen), "Delete account");
        Phone.waitUntil(screen::isFinishing);
        // The platform is asked directly whether the number is still registered, and its raw JSON
        // must contain isReg false.
        assertTrue(Phone.post("user/checkPhoneReg/86/13800000015", "{}").contains("\"isReg\":false"));
    }
}
