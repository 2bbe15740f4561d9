/*
 * Drives the consent dialog on the splash screen. Agreeing leads to the login screen and is not
 * asked again; the privacy link opens the policy page served by the local platform server;
 * declining finishes the splash without starting anything. Each test starts from the reset state
 * that newPhone sets.
 */
package realtek.smart.welmerex.com.smartrealtek;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import realtek.smart.welmerex.com.user.view.AccountLoginActivity;
import realtek.smart.welmerex.com.user.view.UserProtocolActivity;
import realtek.smart.welmerex.com.user.viewmodel.AppViewModel;
import realtek.smart.welmerex.com.user.repository.file.UserSp;

/** The consent dialog over the splash on the first start, and its link to the privacy policy. */
@RunWith(AppTestRunner.class)
public class UserProtocolTest {

    @Before
    public void newPhone() {
        Phone.platform();
        // Resets the consent flag and empties the token, the state in which the first start shows
        // the dialog and agreeing leads to login.
        AppViewModel.Companion.get().setUserProtocolPrompt(false);
        UserSp.INSTANCE.setToken("");
    }

    private static DialogFragment consentDialog(SplashActivity splash) {
        // Looks the dialog up by its fragment tag straight after setup, without waiting, so the
        // splash must add it while starting.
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
        // Agreeing both starts login and finishes the splash.
        assertTrue(splash.isFinishing());

        // the second start asks no more
        SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // With consent stored by the first half, the second splash adds no dialog and goes
        // straight to login; awaitStarted sees only the new intent because the first one was
        // already consumed.
        assertNull(consentDialog(again));
        assertEquals(AccountLoginActivity.class.getName(), Phone.awaitStarted().getComponent().getClassName());
    }

    @Test
    public void privacyLinkOpensThePolicy() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TextView rule = (TextView) Phone.findText(consentDialog(splash).requireView(),
                splash.getString(R.string.user_protocol_dlg_rule_4));
        Spanned text = (Spanned) rule.getText();
        // The span is looked up at the first character of the link text; without "Privacy Policy"
        // in the string, at would be -1, no span would be found and the index [0] would throw.
        int at = text.toString().indexOf("Privacy Policy");
        text.getSpans(at, at, ClickableSpan.class)[0].onClick(rule);
        // The intent recorded for the span's click is used to build the policy screen, since
        // Robolectric does not open started activities.
        UserProtocolActivity page = Robolectric.buildActivity(UserProtocolActivity.class, Phone.awaitStarted()).setup().get();
        assertEquals(Phone.platform().baseUrl() + "/staticPage/AppHelp/privacy.html",
                shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void declineClosesTheApp() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Phone.tap(consentDialog(splash).requireView(), "Disagree and exit");
        assertTrue(splash.isFinishing());
        // nextStarted returns null only when no activity was requested, so declining started
        // nothing.
        assertNull(Phone.nextStarted());
    }
}
