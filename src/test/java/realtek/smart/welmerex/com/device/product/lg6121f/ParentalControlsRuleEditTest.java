/*
 * Edits parental-control rules through the app's screens under Robolectric, then reads back
 * through the app's ProductService what the router holds. Before each test, signedInWithARule
 * signs in, deletes every rule on the router, switches parental controls on and writes one rule,
 * Night, with one device and one duration, so neither test depends on the other's leftovers.
 * deviceSwappedOnly walks the list, preview, rule and device screens to swap Night's device.
 * deviceMovedFromItsRule adds a new rule and takes Night's device into it. The static standIn is
 * shared: it is built once per class and its router is stopped after the last test.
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

import java.util.ArrayList;
import java.util.List;

import realtek.smart.welmerex.com.device.R;
import realtek.smart.welmerex.com.device.bussiness.ParentalControlsEditRequest;
import realtek.smart.welmerex.com.device.bussiness.ParentalControlsResponse;
import realtek.smart.welmerex.com.device.bussiness.ProductService;
import realtek.smart.welmerex.com.device.bussiness.ProductServiceManager;
import realtek.smart.welmerex.com.device.bussiness.ProductServiceParameter;
import realtek.smart.welmerex.com.device.product.lg6121f.view.ParentalControlsActivity;
import realtek.smart.welmerex.com.device.product.lg6121f.view.ParentalControlsRuleActivity;
import realtek.smart.welmerex.com.device.product.lg6121f.view.ParentalControlsRuleDeviceActivity;
import realtek.smart.welmerex.com.device.product.lg6121f.view.ParentalControlsRulePreviewActivity;
import realtek.smart.welmerex.com.smartrealtek.AppTestRunner;
import realtek.smart.welmerex.com.smartrealtek.Phone;

/**
 * Editing a rule the router holds sends only what changed against the rule as it was: the device
 * taken out is deleted from the rule and the one put in is added, and the router's rule keeps its
 * other settings.
 */
@RunWith(AppTestRunner.class)
public class ParentalControlsRuleEditTest {
    /**
     * IPHONE is the device Night is given in setup; PC is in no rule, so the swap shows up as the
     * held MAC changing from one to the other.
     */
    private static final String IPHONE = "3C:22:FB:10:20:31", PC = "A4:5E:60:10:20:32";
    private static Lg6121fStandIn standIn;

    @BeforeClass
    public static void startStandIns() throws Exception {
        standIn = new Lg6121fStandIn("00:11:22:33:44:90", "13900009090");
    }

    @AfterClass
    public static void stopRouter() {
        // Stops the router after both tests; the rules on it are left as the last test put them.
        standIn.router.stop();
    }

    @Before
    public void signedInWithARule() {
        // Sign-in comes before the service calls below, and every test starts from the same
        // sequence of steps.
        standIn.signIn();
        // as another phone left it: parental controls on, one rule for the iPhone at night
        List<ParentalControlsEditRequest.Device> devices = new ArrayList<>();
        devices.add(new ParentalControlsEditRequest.Device(null, "1", "", IPHONE, "iPhone"));
        List<ParentalControlsEditRequest.Duration> durations = new ArrayList<>();
        durations.add(new ParentalControlsEditRequest.Duration(null, "1", "", "21:00", "23:00", "Mon,Tue"));
        // Every rule the router returns is deleted by id and name, so the Weekend rule that
        // deviceMovedFromItsRule adds cannot change the counts the next test asserts.
        ProductService service = service();
        for (ParentalControlsResponse.RuleTemplate r : service.getParentalControls(ProductServiceParameter.Companion.defaultIgnoreError())
                .blockingFirst().getData().getRules()) {
            // blockingFirst waits for each delete to answer before the next one is sent.
            service.deleteParentalControls(r.getId(), r.getName(), ProductServiceParameter.Companion.defaultIgnoreError()).blockingFirst();
        }
        // "1" switches parental controls on, the same value ParentalControlsTest reads back from
        // getEnable after its switch is turned on.
        service.switchParentalControls("1", ProductServiceParameter.Companion.defaultIgnoreError()).blockingFirst();
        // The single rule both tests start from: Night, holding the iPhone on Mon and Tue from
        // 21:00 to 23:00, with an empty third list.
        service.setParentalControls(new ParentalControlsEditRequest("", "Night", "1", "0", "0", devices, durations,
                new ArrayList<>()), ProductServiceParameter.Companion.defaultIgnoreError()).blockingFirst();
    }

    @Test
    public void deviceSwappedOnly() throws InterruptedException {
        // setup() runs create, start and resume, so the list starts loading the router's rules.
        ActivityController<ParentalControlsActivity> list = Robolectric.buildActivity(ParentalControlsActivity.class).setup();
        RecyclerView rules = list.get().findViewById(R.id.recycler_view_parental_controls);
        // The rows fill asynchronously; position 0 is Night, the only rule left after setup.
        Phone.waitUntil(() -> rules.findViewHolderForAdapterPosition(0) != null);
        rules.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Tapping a rule opens its preview; open hands back a controller for the activity that was
        // started.
        ActivityController<ParentalControlsRulePreviewActivity> preview = Lg6121fStandIn.open(list, ParentalControlsRulePreviewActivity.class);
        // The preview's right title-bar view opens the rule for editing.
        preview.get().findViewById(R.id.title_bar_right_view).performClick();
        ActivityController<ParentalControlsRuleActivity> rule = Lg6121fStandIn.open(preview, ParentalControlsRuleActivity.class);

        rule.get().findViewById(R.id.item_view_rule_device).performClick();
        ActivityController<ParentalControlsRuleDeviceActivity> devices = Lg6121fStandIn.open(rule, ParentalControlsRuleDeviceActivity.class);
        RecyclerView rows = devices.get().findViewById(R.id.recycler_view_rule_device);
        // The device rows used below sit at positions 1 and 2, so the test waits for the later one
        // to be bound.
        Phone.waitUntil(() -> rows.findViewHolderForAdapterPosition(2) != null);
        // the iPhone (checked, as the rule has it) out, the PC in
        rows.findViewHolderForAdapterPosition(1).itemView.performClick();
        Thread.sleep(600); // the list takes one tap each 500 ms
        rows.findViewHolderForAdapterPosition(2).itemView.performClick();
        // Confirms the picked devices on the device screen.
        devices.get().findViewById(R.id.title_bar_right_view).performClick();
        // Going back carries the picked devices into the rule screen before it saves.
        Lg6121fStandIn.back(devices, rule);
        // Saves the edited rule to the router.
        rule.get().findViewById(R.id.title_bar_right_view).performClick();
        // The save finishes both the rule screen and the preview; waiting for both means the
        // router has answered before it is queried below.
        Phone.waitUntil(() -> rule.get().isFinishing() && preview.get().isFinishing());

        List<ParentalControlsResponse.RuleTemplate> held = service()
                .getParentalControls(ProductServiceParameter.Companion.defaultIgnoreError()).blockingFirst().getData().getRules();
        // Still one rule: the edit changed Night and did not add a second rule.
        assertEquals(1, held.size());
        assertEquals(1, held.get(0).getDevices().size());
        // Only the PC is left, so the iPhone was taken out and the PC put in.
        assertEquals(PC, held.get(0).getDevices().get(0).getMac());
        assertEquals(1, held.get(0).getDurations().size());
        // The duration and the name are the ones written in setup, so the edit kept them.
        assertEquals("21:00", held.get(0).getDurations().get(0).getStartTime());
        assertEquals("Night", held.get(0).getName());
        // Backs out screen by screen and destroys the list, so the next test starts its own list
        // alone.
        Lg6121fStandIn.back(rule, preview);
        Lg6121fStandIn.back(preview, list);
        list.pause().stop().destroy();
    }

    /** The iPhone, marked as in another rule, picked for a new rule and confirmed, leaves Night on the router. */
    @Test
    public void deviceMovedFromItsRule() {
        ActivityController<ParentalControlsActivity> list = Robolectric.buildActivity(ParentalControlsActivity.class).setup();
        // With Night present the content page shows, and its add button is btn_add_control_rule1
        // rather than the empty page's button.
        Phone.waitUntil(() -> list.get().findViewById(R.id.ll_parental_controls_content).isShown());
        list.get().findViewById(R.id.btn_add_control_rule1).performClick();
        ActivityController<ParentalControlsRuleActivity> rule = Lg6121fStandIn.open(list, ParentalControlsRuleActivity.class);
        // The name and the duration switch are set straight on the view bean instead of through
        // their own screens.
        rule.get().getMViewBean().setName("Weekend");
        rule.get().getMViewBean().setDurationEnable("1");
        rule.get().findViewById(R.id.item_view_rule_device).performClick();
        ActivityController<ParentalControlsRuleDeviceActivity> devices = Lg6121fStandIn.open(rule, ParentalControlsRuleDeviceActivity.class);
        RecyclerView rows = devices.get().findViewById(R.id.recycler_view_rule_device);
        Phone.waitUntil(() -> rows.findViewHolderForAdapterPosition(2) != null);
        // Row 1, the iPhone, carries the mark for a device already in another rule (Night); row 2
        // carries none.
        assertEquals(View.VISIBLE, rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_device_rule).getVisibility());
        assertEquals(View.GONE, rows.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.tv_device_rule).getVisibility());
        rows.findViewHolderForAdapterPosition(1).itemView.performClick();
        devices.get().findViewById(R.id.title_bar_right_view).performClick();
        // Picking a device that another rule holds brings up a dialog with this text; tapping the
        // confirm button accepts moving the device into the new rule.
        Phone.tap(Phone.dialog(devices.get(), devices.get().getString(R.string.product_router_parent_control_rule_apply_device_rule_cover)),
                devices.get().getString(R.string.product_router_dlg_sure));
        Lg6121fStandIn.back(devices, rule);
        rule.get().findViewById(R.id.title_bar_right_view).performClick();
        // Waits for the saved rule screen to finish, so the router has answered before it is
        // queried.
        Phone.waitUntil(rule.get()::isFinishing);

        List<ParentalControlsResponse.RuleTemplate> held = service()
                .getParentalControls(ProductServiceParameter.Companion.defaultIgnoreError()).blockingFirst().getData().getRules();
        // Night stays on the router even though it lost its only device.
        assertEquals(2, held.size());
        for (ParentalControlsResponse.RuleTemplate r : held) {
            // Weekend holds the one device and Night holds none, so the device was moved, not
            // copied.
            assertEquals(r.getName().equals("Weekend") ? 1 : 0, r.getDevices().size());
        }
        Lg6121fStandIn.back(rule, list);
        list.pause().stop().destroy();
    }

    /**
     * Looks up the app's service for the router through standIn.mac on every call, so each read
     * goes to the router.
     */
    private static ProductService service() {
        return ProductServiceManager.INSTANCE.getService(standIn.mac);
    }
}
