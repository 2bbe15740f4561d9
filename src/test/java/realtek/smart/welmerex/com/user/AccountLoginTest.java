/*
 * Logs in through the login screen against the local platform server, then checks that the main
 * screen is requested, a token is stored and the user row in the database holds the phone number.
 * logIn and loggedIn are also used by other tests to reach a logged-in state.
 */
package realtek.smart.welmerex.com.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.CheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import realtek.smart.welmerex.com.smartrealtek.AppTestRunner;
import realtek.smart.welmerex.com.smartrealtek.MifonActivity;
import realtek.smart.welmerex.com.smartrealtek.Phone;
import realtek.smart.welmerex.com.user.repository.db.UserDatabase;
import realtek.smart.welmerex.com.user.repository.file.UserSp;
import realtek.smart.welmerex.com.user.view.AccountLoginActivity;
import realtek.smart.welmerex.com.widget.widget.InputAccountView;
import realtek.smart.welmerex.com.widget.widget.InputPasswordView;

/** Log in with phone and password; the profile is stored and the main screen opens. */
@RunWith(AppTestRunner.class)
public class AccountLoginTest {

    /**
     * Fills in the account and password and ticks the agreement box before the click; returns at
     * once, so callers wait for the outcome themselves.
     */
    static AccountLoginActivity logIn(String phone, String password) {
        AccountLoginActivity screen = Robolectric.buildActivity(AccountLoginActivity.class).setup().get();
        ((InputAccountView) screen.findViewById(R.id.input_account_view)).setInputText(phone);
        ((InputPasswordView) screen.findViewById(R.id.input_password_view)).setInputText(password);
        ((CheckBox) screen.findViewById(R.id.check_box_agreement)).setChecked(true);
        screen.findViewById(R.id.btn_login).performClick();
        return screen;
    }

    /** Registers the phone, logs in through the login screen and waits for the main screen. */
    public static void loggedIn(String phone) {
        Phone.platform();
        // The account is registered on the server first, with the same password the login then
        // uses.
        logIn(Phone.account(phone, "secret12"), "secret12");
        assertEquals(MifonActivity.class.getName(), Phone.awaitStarted().getComponent().getClassName());
    }

    @Test
    public void logInOpensMainScreen() {
        Phone.platform();
        String phone = Phone.account("13800000001", "secret12");
        logIn(phone, "secret12");
        assertEquals(MifonActivity.class.getName(), Phone.awaitStarted().getComponent().getClassName());
        assertFalse(UserSp.INSTANCE.getToken().isEmpty());
        // The stored username finds the user row, which must carry the phone the account was
        // registered with.
        assertEquals(phone, UserDatabase.Companion.getInstance().getUserDao()
                .queryUserByUsernameSync(UserSp.INSTANCE.getUsername()).getPhone());
    }
}
