/*
 * Drives the main screen, MifonActivity, from a logged-in start. fromStart runs the splash, takes
 * the intent it starts and builds the main screen from that intent. It keeps the controller in a
 * field so closeMainScreen can tear it down after each test. shown() finds the tab fragment
 * currently on screen, and every tab change is waited for through it.
 */
package realtek.smart.welmerex.com.smartrealtek;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import realtek.smart.welmerex.com.base.business.ProviderManager;
import realtek.smart.welmerex.com.device.MifonHomeFragment;
import realtek.smart.welmerex.com.user.AccountLoginTest;
import realtek.smart.welmerex.com.user.MifonMeFragment;
import realtek.smart.welmerex.com.user.viewmodel.AppViewModel;

/** From the start, logged in, the main screen with its Home and Me tabs; back twice quits; the one main screen comes back on Home. */
@RunWith(AppTestRunner.class)
public class MifonActivityTest {
    /**
     * Set by fromStart; it is still null when a test fails before the main screen is built, which
     * closeMainScreen checks.
     */
    private ActivityController<MifonActivity> main;

    /** Closes the main screen, so that its Home tab's 20 s poll ends with the test. */
    @After
    public void closeMainScreen() {
        if (main != null) main.pause().stop().destroy();
    }

    /** Logged in, the app started again: the splash opens the main screen. */
    private ActivityController<MifonActivity> fromStart(String phone) {
        AccountLoginTest.loggedIn(phone);
        AppViewModel.Companion.get().setUserProtocolPrompt(true);
        Robolectric.buildActivity(SplashActivity.class).setup();
        // The splash must start MifonActivity, and the main screen is built from that very intent,
        // so whatever the splash put in it reaches the screen.
        Intent toMain = Phone.awaitStarted();
        assertEquals(MifonActivity.class.getName(), toMain.getComponent().getClassName());
        return main = Robolectric.buildActivity(MifonActivity.class, toMain).setup();
    }

    @Test
    public void tabsSwitchAndDoubleBackQuits() {
        MifonActivity screen = fromStart("13800000041").get();
        ViewPager pager = screen.findViewById(R.id.view_pager_mifon);
        TabLayout tabs = screen.findViewById(R.id.tab_layout_mifon);
        Phone.waitUntil(() -> shown(pager) instanceof MifonHomeFragment);

        // Tab 1 is Me and tab 0 is Home, as the waits that follow check.
        tabs.getTabAt(1).select();
        Phone.waitUntil(() -> shown(pager) instanceof MifonMeFragment);
        TextView nickname = ((MifonMeFragment) shown(pager)).requireView().findViewById(R.id.tv_user_nick_name);
        // User0041 matches the last four digits of the number passed to fromStart.
        Phone.waitUntil(() -> nickname.getText().toString().equals("User0041"));
        tabs.getTabAt(0).select();
        Phone.waitUntil(() -> shown(pager) instanceof MifonHomeFragment);

        // The first back only shows the quit tip as a toast, and the screen must stay open.
        screen.onBackPressed();
        assertEquals(screen.getString(R.string.quit_application_tip), Phone.lastToast());
        assertFalse(screen.isFinishing());
        // A second back right after the first finishes the screen.
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void backToMainFromAnotherScreenShowsHome() throws Exception {
        MifonActivity screen = fromStart("13800000042").get();
        ViewPager pager = screen.findViewById(R.id.view_pager_mifon);
        ((TabLayout) screen.findViewById(R.id.tab_layout_mifon)).getTabAt(1).select();
        Phone.waitUntil(() -> shown(pager) instanceof MifonMeFragment);
        // as after a router is bound or rebooted: the one main screen comes back, on its Home tab
        ProviderManager.INSTANCE.getAppProvider().jumpToAppMain();
        // jumpToAppMain starts an intent rather than building a screen. Its component's launch
        // mode must be singleTask, so the existing main screen receives it.
        Intent again = Phone.awaitStarted();
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK,
                screen.getPackageManager().getActivityInfo(again.getComponent(), 0).launchMode);
        // Hands the intent to the existing activity, as singleTask would, and it must switch back
        // to Home.
        main.newIntent(again);
        Phone.waitUntil(() -> shown(pager) instanceof MifonHomeFragment);
    }

    /** The tab fragment the pager shows (its pager adapter marks it visible to the user). */
    private static Fragment shown(ViewPager pager) {
        // Searches every fragment of the activity, and the first one that is resumed, visible to
        // the user and actually shown is returned.
        for (Fragment f : ((MifonActivity) pager.getContext()).getSupportFragmentManager().getFragments()) {
            if (f.isResumed() && f.getUserVisibleHint() && f.getView() != null && f.getView().isShown()) return f;
        }
        // Null while no tab page is shown yet, which the callers' waits treat as not ready.
        return null;
    }
}
