/*
 * Checks the path from a rejected token to the login screen. After loggedIn, a second login of the
 * same account through Phone.post leaves the app holding a token the platform rejects.
 * loadUserInfo must then open the login screen with the expiry toast and clear the stored token.
 * Before that, the test resets shared singletons by hand, because state left by earlier tests in
 * the same JVM would otherwise get in the way.
 */
package realtek.smart.welmerex.com.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;

import realtek.smart.welmerex.com.base.business.JumpToLoginHelper;
import realtek.smart.welmerex.com.base.business.ProviderManager;
import realtek.smart.welmerex.com.core.base.BaseApplication;
import realtek.smart.welmerex.com.core.util.DigestUtils;
import realtek.smart.welmerex.com.smartrealtek.AppTestRunner;
import realtek.smart.welmerex.com.smartrealtek.Phone;
import realtek.smart.welmerex.com.user.repository.file.UserSp;
import realtek.smart.welmerex.com.user.view.AccountLoginActivity;
import realtek.smart.welmerex.com.user.view.UserInfoActivity;
import realtek.smart.welmerex.com.user.viewmodel.UserViewModel;

/** When the platform rejects the token (the account logged in elsewhere), the user is sent to log in. */
@RunWith(AppTestRunner.class)
public class TokenTest {

    @Test
    public void rejectedTokenLeadsToLogin() throws Exception {
        AccountLoginTest.loggedIn("13800000041");
        // The password is sent as its SHA-256 digest, the same encoding the app uses.
        Phone.post("user/userLogin", "{\"areaCode\":\"86\",\"loginName\":\"13800000041\",\"password\":\""
                + DigestUtils.INSTANCE.encodeWithSHA256("secret12") + "\"}");
        // the app is in front with this one screen, and no earlier rejection or user-info query is still pending (the
        // screens and timers of earlier tests in this JVM are never stopped)
        if (JumpToLoginHelper.INSTANCE.getD() != null) JumpToLoginHelper.INSTANCE.getD().dispose();
        JumpToLoginHelper.INSTANCE.setTokenDoing(false);
        // mActiveCount is static, since it is set with a null target. Zeroing it before the single
        // screen below leaves exactly that screen counted as in front.
        Field active = BaseApplication.class.getDeclaredField("mActiveCount");
        active.setAccessible(true);
        active.setInt(null, 0);
        // The field is cleared on the shared instance that UserViewModel.Companion.get() returns.
        Field inFlight = UserViewModel.class.getDeclaredField("mUserInfoDisposable");
        inFlight.setAccessible(true);
        inFlight.set(UserViewModel.Companion.get(), null);
        Robolectric.buildActivity(UserInfoActivity.class).setup();

        // This request carries the rejected token, and the three assertions that follow check its
        // outcome.
        ProviderManager.INSTANCE.getUserProvider().loadUserInfo();
        assertEquals(AccountLoginActivity.class.getName(), Phone.awaitStarted().getComponent().getClassName());
        assertEquals("Your login has expired. Log in again.", Phone.lastToast());
        assertTrue(UserSp.INSTANCE.getToken().isEmpty());
    }
}
