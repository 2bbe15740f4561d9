/*
 * Makes one parental-control rule on the app's screens under Robolectric, checks it on the router
 * through the app's ProductService and in the list, then deletes it from the list. The single test
 * switches parental controls on, fills a new rule's name, device and online time, saves it, and
 * checks that the list and the router agree before and after the delete. held() and rules() read
 * what the router holds, and the static standIn, built once per class, gives them the router
 * through standIn.mac.
 */
package realtek.smart.welmerex.com.device.product.lg6121f;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import realtek.smart.welmerex.com.device.R;
import realtek.smart.welmerex.com.device.bussiness.ParentalControlsResponse;
import realtek.smart.welmerex.com.device.bussiness.ProductServiceManager;
import realtek.smart.welmerex.com.device.bussiness.ProductServiceParameter;
import realtek.smart.welmerex.com.device.product.lg6121f.view.ParentalControlsActivity;
import realtek.smart.welmerex.com.device.product.lg6121f.view.ParentalControlsRuleActivity;
import realtek.smart.welmerex.com.device.product.lg6121f.view.ParentalControlsRuleDeviceActivity;
import realtek.smart.welmerex.com.device.product.lg6121f.view.ParentalControlsRuleDurationActivity;
import realtek.smart.welmerex.com.device.product.lg6121f.viewmodel.ParentalControlsViewModel;
import realtek.smart.welmerex.com.smartrealtek.AppTestRunner;
import realtek.smart.welmerex.com.smartrealtek.Phone;
import realtek.smart.welmerex.com.widget.widget.SwitchView;

/**
 * Parental control rules: a new rule is made on the rule screens,
 * with a device picked from the router's list and the online time switched on, saved to the
 * router, shown in the list, and deleted from the list.
 */
@RunWith(AppTestRunner.class)
public class ParentalControlsTest {
    private static Lg6121fStandIn standIn;

    @BeforeClass
    public static void startStandIns() throws Exception {
        standIn = new Lg6121fStandIn("00:11:22:33:44:70", "13900007070");
    }

    @AfterClass
    public static void stopRouter() {
        standIn.router.stop();
    }

    @Before
    public void signedIn() {
        // Every test starts signed in; the rule list is not cleared, so the test expects a router
        // with no rule yet.
        standIn.signIn();
    }

    @Test
    public void ruleAppliedThenDeleted() {
        ActivityController<ParentalControlsActivity> list = Robolectric.buildActivity(ParentalControlsActivity.class).setup();
        // The switch is tapped only after the view model's main data has loaded, so the tap acts
        // on the router's actual state.
        Phone.waitUntil(() -> ParentalControlsViewModel.Companion.getMainLiveData().getValue() != null);
        // parental controls are off on a new router: switched on first
        SwitchView onOff = list.get().findViewById(R.id.switch_view_parental_controls);
        onOff.performClick();
        // The switch is checked once the router has answered; reading the router afterwards
        // confirms that "1" was stored there.
        Phone.waitUntil(onOff::isChecked);
        assertEquals("1", held().getEnable());
        // no rule yet: the empty page's button opens a new rule
        list.get().findViewById(R.id.btn_add_control_rule2).performClick();
        ActivityController<ParentalControlsRuleActivity> ruleScreen = Lg6121fStandIn.open(list, ParentalControlsRuleActivity.class);
        // The same activity instance is used through the later steps, so its view bean can be read
        // after the other screens return.
        ParentalControlsRuleActivity rule = ruleScreen.get();
        rule.getMViewBean().setName("Homework");

        // the device screen lists the router's devices; the first online one is picked and kept
        rule.findViewById(R.id.item_view_rule_device).performClick();
        ActivityController<ParentalControlsRuleDeviceActivity> devices = Lg6121fStandIn.open(ruleScreen, ParentalControlsRuleDeviceActivity.class);
        RecyclerView deviceList = devices.get().findViewById(R.id.recycler_view_rule_device);
        // Position 1 is the first device row the test uses, and the wait covers the list loading
        // from the router.
        Phone.waitUntil(() -> deviceList.findViewHolderForAdapterPosition(1) != null);
        // in no rule yet, so not marked as in another one
        assertEquals(View.GONE, deviceList.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_device_rule).getVisibility());
        // Tapping the row picks that device, and the right title-bar view then confirms the pick.
        deviceList.findViewHolderForAdapterPosition(1).itemView.performClick();
        devices.get().findViewById(R.id.title_bar_right_view).performClick();
        Lg6121fStandIn.back(devices, ruleScreen);
        // Going back hands the single pick to the rule's view bean.
        assertEquals(1, rule.getMViewBean().getDevices().size());

        // the online time screen, switched on
        rule.findViewById(R.id.item_view_rule_duration).performClick();
        ActivityController<ParentalControlsRuleDurationActivity> duration = Lg6121fStandIn.open(ruleScreen, ParentalControlsRuleDurationActivity.class);
        // Turning the switch on sets the duration enable flag; finish then back returns that flag
        // to the rule screen.
        duration.get().findViewById(R.id.switch_view_duration).performClick();
        duration.get().finish();
        Lg6121fStandIn.back(duration, ruleScreen);
        // The rule screen now has the online time switched on before it saves.
        assertTrue(rule.getMViewBean().isDurationEnable());

        // saved: the router holds the rule, and the list shows it
        rule.findViewById(R.id.title_bar_right_view).performClick();
        // The rule screen finishes only after the save answers, so the router can be read right
        // after.
        Phone.waitUntil(rule::isFinishing);
        Lg6121fStandIn.back(ruleScreen, list);
        List<ParentalControlsResponse.RuleTemplate> held = rules();
        assertEquals(1, held.size());
        assertEquals("Homework", held.get(0).getName());
        // "1" is how the router holds the online time switched on.
        assertEquals("1", held.get(0).getDurationEnable());
        String mac = held.get(0).getDevices().get(0).getMac();
        // The router keeps the same device MAC the rule screen held, so the picked device reached
        // the router unchanged.
        assertEquals(rule.getMViewBean().getDevices().get(0).getMac(), mac);
        RecyclerView ruleList = list.get().findViewById(R.id.recycler_view_parental_controls);
        Phone.waitUntil(() -> ruleList.findViewHolderForAdapterPosition(0) != null);
        // With one rule the content page shows instead of the empty page.
        assertTrue(list.get().findViewById(R.id.ll_parental_controls_content).isShown());

        // the row's delete removes it on the router and from the list
        View delete = ruleList.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.fl_recycler_item_swipe_menu_delete);
        delete.performClick();
        // The empty page shows again once the list has no rows, and the router is then asked to
        // confirm that it holds none.
        Phone.waitUntil(() -> list.get().findViewById(R.id.ll_parental_controls_empty).isShown());
        assertEquals(0, rules().size());
        list.pause().stop().destroy();
    }

    /**
     * Just the rule list from held().
     */
    private static List<ParentalControlsResponse.RuleTemplate> rules() {
        return held().getRules();
    }

    /** What the router holds, asked through the app's command layer. */
    private static ParentalControlsResponse held() {
        // Each call asks the router afresh and blocks for the first answer, so a check sees the
        // router's current state, not cached data.
        return ProductServiceManager.INSTANCE.getService(standIn.mac)
                .getParentalControls(ProductServiceParameter.Companion.defaultIgnoreError())
                .blockingFirst().getData();
    }
}
