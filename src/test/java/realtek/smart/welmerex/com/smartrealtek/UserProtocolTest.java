package realtek.smart.welmerex.com.smartrealtek;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.fragment.app.DialogFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import realtek.smart.welmerex.com.user.view.AccountLoginActivity;
import realtek.smart.welmerex.com.user.viewmodel.AppViewModel;
import realtek.smart.welmerex.com.user.repository.file.UserSp;

/** A2: the consent dialog over the splash on the first start. */
@RunWith(AppTestRunner.class)
public class UserProtocolTest {

    @Before
    public void newPhone() {
        Phone.platform();
        AppViewModel.Companion.get().setUserProtocolPrompt(false);
        UserSp.INSTANCE.setToken("");
    }

    private static DialogFragment consentDialog(SplashActivity splash) {
        return (DialogFragment) splash.getSupportFragmentManager().findFragmentByTag("MFCommonCenterDialog2");
    }

    @Test
    public void agreeOpensLoginAndIsRemembered() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        DialogFragment dialog = consentDialog(splash);
        assertNotNull(dialog);
        Phone.tap(dialog.requireView(), "Agree");
        Intent started = Phone.awaitStarted();
        assertEquals(AccountLoginActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // the second start asks no more
        SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertNull(consentDialog(again));
        assertEquals(AccountLoginActivity.class.getName(), Phone.awaitStarted().getComponent().getClassName());
    }

    @Test
    public void declineClosesTheApp() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Phone.tap(consentDialog(splash).requireView(), "Disagree and exit");
        assertTrue(splash.isFinishing());
        assertNull(Phone.nextStarted());
    }
}
