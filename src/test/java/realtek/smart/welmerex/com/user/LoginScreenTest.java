/*
 * Exercises two links on the login screen. chooseAreaCode opens the area-code selector from the
 * account input, searches it and clicks the matching row. It checks that the choice reached
 * AppViewModel and a newly built login screen. A finally block then restores area 86, so later
 * tests see the default. readUserAgreement follows the agreement link and checks the title. It
 * also checks that the WebView loaded the agreement page under the platform's base URL, and reads
 * that page.
 */
package realtek.smart.welmerex.com.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import realtek.smart.welmerex.com.smartrealtek.AppTestRunner;
import realtek.smart.welmerex.com.smartrealtek.Phone;
import realtek.smart.welmerex.com.user.view.AccountLoginActivity;
import realtek.smart.welmerex.com.user.view.TelAreaCodeSelectorActivity;
import realtek.smart.welmerex.com.user.view.UserProtocolActivity;
import realtek.smart.welmerex.com.user.viewmodel.AppViewModel;
import realtek.smart.welmerex.com.widget.widget.InputAccountView;

/** From the login screen: choose the area code, read the user agreement. */
@RunWith(AppTestRunner.class)
public class LoginScreenTest {

    @Test
    public void chooseAreaCode() {
        Phone.platform();
        AccountLoginActivity login = Robolectric.buildActivity(AccountLoginActivity.class).setup().get();
        ((InputAccountView) login.findViewById(R.id.input_account_view)).showAreaCodeView().performClick();
        // The click only records the intent; the selector is built from it on the next line.
        Intent toSelector = Phone.awaitStarted();
        TelAreaCodeSelectorActivity selector = Robolectric.buildActivity(TelAreaCodeSelectorActivity.class, toSelector).setup().get();
        View list = selector.findViewById(R.id.tel_area_code_selector_view);
        Phone.waitUntil(() -> Phone.findText(list, "+54") != null);   // loaded, names in Chinese as the app is
        ((InputAccountView) selector.findViewById(R.id.input_view_search)).setInputText("德国");
        // A one-element array lets the lambda hand back the view it found, because a lambda cannot
        // assign a local variable.
        View[] germany = new View[1];
        Phone.waitUntil(() -> (germany[0] = Phone.findText(list, "德国")) != null);
        View item = germany[0];
        while (!(item.getParent() instanceof RecyclerView)) item = (View) item.getParent();
        item.performClick();
        Phone.waitUntil(selector::isFinishing);
        try {
            // The selected row must set area code 49, and a freshly built login screen must show
            // the selected name.
            assertEquals("49", AppViewModel.Companion.get().getTelAreaCode());
            login = Robolectric.buildActivity(AccountLoginActivity.class).setup().get();
            assertTrue(Phone.findText(login.getWindow().getDecorView(), "德国") != null);
        } finally {
            // Runs even when an assertion fails, so the app-wide area choice does not leak into
            // other tests. At this point login holds the screen built last.
            AppViewModel.Companion.get().setAppArea("86", login.getString(R.string.default_country));
        }
    }

    @Test
    public void readUserAgreement() throws Exception {
        Phone.platform();
        AccountLoginActivity login = Robolectric.buildActivity(AccountLoginActivity.class).setup().get();
        login.findViewById(R.id.tv_user_agreement).performClick();
        Intent toAgreement = Phone.awaitStarted();
        UserProtocolActivity page = Robolectric.buildActivity(UserProtocolActivity.class, toAgreement).setup().get();
        assertEquals("User Agreement", ((android.widget.TextView) page.findViewById(R.id.title_bar_title)).getText().toString());
        String url = shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl();
        assertEquals(Phone.platform().baseUrl() + "/staticPage/AppHelp/agreement.html", url);
        // The page is read as UTF-8 and its content checked, not only its address.
        String html = new String(new java.net.URL(url).openStream().readAllBytes(), "UTF-8");
        assertTrue(html.contains("User agreement"));
    }
}
