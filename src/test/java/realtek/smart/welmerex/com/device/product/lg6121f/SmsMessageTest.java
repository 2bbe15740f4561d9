/*
 * Drives the SMS manager screen under Robolectric against the router reached through standIn: its
 * inbox message shows as a conversation, a message sent from the phone appears in its own
 * conversation, and the inbox conversation is deleted. The list and session views come from
 * fragments found by tag through fragment(), and indexes() asks the router for its inbox and
 * sent-box index lists to confirm each change. A second test recreates the activity and checks
 * that the list fragment comes back.
 */
package realtek.smart.welmerex.com.device.product.lg6121f;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import realtek.smart.welmerex.com.device.R;
import realtek.smart.welmerex.com.device.bussiness.ProductServiceManager;
import realtek.smart.welmerex.com.device.bussiness.ProductServiceParameter;
import realtek.smart.welmerex.com.device.bussiness.SmsMessageIndexList;
import realtek.smart.welmerex.com.device.product.lg6121f.view.SmsMessageManagerActivity;
import realtek.smart.welmerex.com.device.product.lg6121f.viewmodel.Lg6121fBaseViewModel;
import realtek.smart.welmerex.com.device.product.lg6121f.viewmodel.SmsMessageViewModel;
import realtek.smart.welmerex.com.smartrealtek.AppTestRunner;
import realtek.smart.welmerex.com.smartrealtek.Phone;

/**
 * SMS: the router's inbox shows as a conversation, a new message is sent from
 * the phone and shows in its conversation, and the inbox conversation is deleted from the list.
 */
@RunWith(AppTestRunner.class)
public class SmsMessageTest {
    private static Lg6121fStandIn standIn;

    @BeforeClass
    public static void startStandIns() throws Exception {
        standIn = new Lg6121fStandIn("00:11:22:33:44:80", "13900008080");
    }

    @AfterClass
    public static void stopRouter() {
        standIn.router.stop();
    }

    @Before
    public void signedIn() {
        standIn.signIn();
    }

    @Test
    public void listSendAndDelete() {
        // Both tests open the screen with the same function-flag extra, which the activity
        // receives in its intent.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), SmsMessageManagerActivity.class)
                .putExtra(Lg6121fBaseViewModel.KEY_Function_Flag, "sms");
        ActivityController<SmsMessageManagerActivity> sms = Robolectric.buildActivity(SmsMessageManagerActivity.class, open).setup();
        // requireView throws if the list fragment has no view, so after setup the list fragment
        // must already be showing.
        View list = fragment(sms, "SmsMessageListFragment").requireView();
        // the router's inbox message, once the topology says the uplink is cellular
        SmsMessageViewModel vm = new ViewModelProvider(sms.get()).get(SmsMessageViewModel.class);
        Phone.waitUntil(() -> Phone.findText(list, "10086") != null && vm.isCellularNetwork());

        // The list's right title-bar view opens the session fragment for a new message.
        list.findViewById(R.id.title_bar_right_view).performClick();
        Phone.waitUntil(() -> sms.get().getSupportFragmentManager().findFragmentByTag("SmsMessageSessionFragment") != null);
        // The session fragment is found by tag only after the wait, since it is added
        // asynchronously.
        View session = fragment(sms, "SmsMessageSessionFragment").requireView();
        ((EditText) session.findViewById(R.id.et_sms_receiver)).setText("13800001111");
        ((EditText) session.findViewById(R.id.et_msg_content)).setText("See you at six");
        // Sends the typed text to the typed receiver.
        session.findViewById(R.id.btn_send).performClick();
        TextView title = session.findViewById(R.id.title_bar_title);
        // sent: the conversation (not the input field) shows the message under the receiver's number
        Phone.waitUntil(() -> "13800001111".equals(title.getText().toString())
                && Phone.findText(session.findViewById(R.id.recycler_view_sms_list), "See you at six") != null);
        // The router now holds exactly one sent message.
        assertEquals(1, indexes().getSentBoxIndexList().size());

        // back in the list: both conversations; the inbox one is deleted
        session.findViewById(R.id.title_bar_back).performClick();
        // The rows are read from the list view kept from before, so the same list fragment has to
        // be showing again.
        RecyclerView rows = list.findViewById(R.id.recycler_view_sms_list);
        // Two rows are expected: the inbox conversation and the newly sent one.
        Phone.waitUntil(() -> list.isShown() && rows.getChildCount() == 2);
        // findContainingItemView turns the matching text view into the whole row that holds it,
        // whose swipe menu has the delete view.
        View inbox = rows.findContainingItemView(Phone.findText(rows, "10086"));
        inbox.findViewById(R.id.fl_recycler_item_swipe_menu_delete).performClick();
        // Once the inbox number has gone from the list, the sent conversation has to remain and
        // the router's inbox has to be empty.
        Phone.waitUntil(() -> Phone.findText(list, "10086") == null);
        assertNotNull(Phone.findText(list, "13800001111"));
        assertEquals(0, indexes().getInboxIndexList().size());
        sms.pause().stop().destroy();
    }

    /** Turned (the screen made anew), the message list shows again. */
    @Test
    public void listComesBackAfterARotation() {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), SmsMessageManagerActivity.class)
                .putExtra(Lg6121fBaseViewModel.KEY_Function_Flag, "sms");
        ActivityController<SmsMessageManagerActivity> sms = Robolectric.buildActivity(SmsMessageManagerActivity.class, open).setup();
        // recreate tears the activity down and builds it again with its saved state, as a rotation
        // does.
        sms.recreate();
        // The list fragment is found again by tag and its view has to be shown, not just added.
        Phone.waitUntil(() -> fragment(sms, "SmsMessageListFragment") != null && fragment(sms, "SmsMessageListFragment").requireView().isShown());
        sms.pause().stop().destroy();
    }

    /**
     * Returns null when no fragment with the tag is attached, so callers wait before using it.
     */
    private static Fragment fragment(ActivityController<SmsMessageManagerActivity> sms, String tag) {
        return sms.get().getSupportFragmentManager().findFragmentByTag(tag);
    }

    /**
     * Asks the router afresh through the app's service and blocks for the first answer.
     */
    private static SmsMessageIndexList indexes() {
        return ProductServiceManager.INSTANCE.getService(standIn.mac)
                .getSmsMessageIndexList(ProductServiceParameter.Companion.defaultIgnoreError())
                .blockingFirst().getData();
    }
}
