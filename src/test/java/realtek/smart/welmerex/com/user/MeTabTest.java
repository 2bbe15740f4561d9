/*
 * Tests the Me tab as the router supplies it. meTab logs in and hosts the fragment found at
 * UserRouter.sMifonMe in a bare FragmentActivity. It uses commitNow, so the tab's view exists when
 * the method returns. Each test then works on that view. Dialogs are looked up in the hosting
 * activity, reached by casting the view's context.
 */
package realtek.smart.welmerex.com.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import realtek.smart.welmerex.com.base.base.contract.IMainFragment;
import realtek.smart.welmerex.com.base.business.ARouterManager;
import realtek.smart.welmerex.com.base.business.ProviderManager;
import realtek.smart.welmerex.com.base.business.UserRouter;
import realtek.smart.welmerex.com.smartrealtek.AppTestRunner;
import realtek.smart.welmerex.com.smartrealtek.Phone;
import realtek.smart.welmerex.com.user.repository.file.UserSp;
import realtek.smart.welmerex.com.user.view.MessageActivity;

/** The Me tab of the main screen (as routed), the server notice, sharing the app, the message centre. */
@RunWith(AppTestRunner.class)
public class MeTabTest {

    private static View meTab(String phone) {
        AccountLoginTest.loggedIn(phone);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        IMainFragment tab = ARouterManager.INSTANCE.getProviderWithPath(UserRouter.sMifonMe);
        // commitNow attaches the fragment synchronously, so requireView on the next line does not
        // throw.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab.getFragment()).commitNow();
        return tab.getFragment().requireView();
    }

    @Test
    public void showsTheUser() {
        View tab = meTab("13800000031");
        TextView name = tab.findViewById(R.id.tv_user_nick_name);
        // The nickname arrives from the platform after the tab is shown. It is User followed by
        // the number's last four digits, here 0031.
        Phone.waitUntil(() -> name.getText().toString().equals("User0031"));
    }

    @Test
    public void serverNoticeOnResume() {
        View tab = meTab("13800000034");
        // as the main screen does on resume
        ProviderManager.INSTANCE.getUserProvider().getUserNotice(UserSp.INSTANCE.getUsername());
        // The notice appears as a dialog in the hosting activity, and "Got it" dismisses it.
        View notice = Phone.dialog((FragmentActivity) tab.getContext());
        assertTrue(Phone.findText(notice, "Service notice") != null);
        Phone.tap(notice, "Got it");
    }

    @Test
    public void shareTheApp() {
        View tab = meTab("13800000032");
        // as the splash does after the consent
        ProviderManager.INSTANCE.getUserProvider().thirdLibInit(RuntimeEnvironment.getApplication());
        // The share entry opens a dialog in which tv_friends picks a target. The expected toast
        // text then confirms that the share completed.
        tab.findViewById(R.id.ll_shared).performClick();
        Phone.dialog((FragmentActivity) tab.getContext()).findViewById(R.id.tv_friends).performClick();
        Phone.waitUntil(() -> "分享成功".equals(Phone.lastToast()));
    }

    @Test
    public void openMessages() {
        View tab = meTab("13800000033");
        tab.findViewById(R.id.ll_msg).performClick();
        // The message entry only has to start MessageActivity.
        assertEquals(MessageActivity.class.getName(), Phone.awaitStarted().getComponent().getClassName());
    }
}
