package realtek.smart.welmerex.com.smartrealtek;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import realtek.smart.welmerex.com.device.MifonHomeFragment;
import realtek.smart.welmerex.com.user.AccountLoginTest;
import realtek.smart.welmerex.com.user.MifonMeFragment;
import realtek.smart.welmerex.com.user.viewmodel.AppViewModel;

/** A4: from the start, logged in, the main screen with its Home and Me tabs; back twice quits. */
@RunWith(AppTestRunner.class)
public class MifonActivityTest {

    @Test
    public void tabsSwitchAndDoubleBackQuits() {
        AccountLoginTest.loggedIn("13800000041");
        AppViewModel.Companion.get().setUserProtocolPrompt(true);
        Robolectric.buildActivity(SplashActivity.class).setup();
        Intent toMain = Phone.awaitStarted();
        assertEquals(MifonActivity.class.getName(), toMain.getComponent().getClassName());
        MifonActivity main = Robolectric.buildActivity(MifonActivity.class, toMain).setup().get();
        ViewPager pager = main.findViewById(R.id.view_pager_mifon);
        TabLayout tabs = main.findViewById(R.id.tab_layout_mifon);
        Phone.waitUntil(() -> shown(pager) instanceof MifonHomeFragment);

        tabs.getTabAt(1).select();
        Phone.waitUntil(() -> shown(pager) instanceof MifonMeFragment);
        TextView nickname = ((MifonMeFragment) shown(pager)).requireView().findViewById(R.id.tv_user_nick_name);
        Phone.waitUntil(() -> nickname.getText().toString().equals("User0041"));
        tabs.getTabAt(0).select();
        Phone.waitUntil(() -> shown(pager) instanceof MifonHomeFragment);

        main.onBackPressed();
        assertEquals(main.getString(R.string.quit_application_tip), Phone.lastToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    /** The tab fragment the pager shows (its pager adapter marks it visible to the user). */
    private static Fragment shown(ViewPager pager) {
        for (Fragment f : ((MifonActivity) pager.getContext()).getSupportFragmentManager().getFragments()) {
            if (f.isResumed() && f.getUserVisibleHint() && f.getView() != null && f.getView().isShown()) return f;
        }
        return null;
    }
}
