/*
 * Drives the main screen's Home tab under Robolectric against RouterServer instances and the
 * platform reached through Phone. Each test starts its routers and opens the main screen through
 * homeTab. It then waits on the device list's adapter data or on a dialog found by its text.
 * Routers and the main screen's controller are kept in fields so that
 * closeMainScreenAndStopRouters can undo them: the screen is destroyed first, then each router is
 * stopped, then the RxJava hooks are reset.
 */
package realtek.smart.welmerex.com.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import realtek.smart.welmerex.com.device.product.xr2142t.XrPhone;
import realtek.smart.welmerex.com.device.product.xr2142t.view.X3HomeActivity;
import realtek.smart.welmerex.com.device.repository.db.DeviceDatabase;
import realtek.smart.welmerex.com.smartrealtek.AppTestRunner;
import realtek.smart.welmerex.com.smartrealtek.MifonActivity;
import realtek.smart.welmerex.com.smartrealtek.Phone;
import realtek.smart.welmerex.com.smartrealtek.PhoneWifi;
import realtek.smart.welmerex.com.user.repository.file.UserSp;
import standin.router.RouterServer;

/**
 * The main screen's Home tab, logged in, with router stand-ins on the phone's Wi-Fi and
 * bound on the platform stand-in.
 */
@RunWith(AppTestRunner.class)
public class HomeTabTest {
    /**
     * Every RouterServer a test starts is added here, including those from XrPhone.bound and
     * XrPhone.onWifi, so that the teardown can stop each one.
     */
    private final List<RouterServer> routers = new ArrayList<>();
    /**
     * Set by homeTab. It stays null when a test fails before opening the screen, which the
     * teardown checks.
     */
    private ActivityController<MifonActivity> main;

    @After
    public void closeMainScreenAndStopRouters() {
        // A condition that is already true, so pending callbacks get their turn while the screen
        // is still alive.
        Phone.waitUntil(() -> true);
        if (main != null) main.pause().stop().destroy();
        for (RouterServer router : routers) router.stop();
        // Waits once more so that work queued by destroying the screen and stopping the routers
        // ends inside this test.
        Phone.waitUntil(() -> true);
        // Undoes the computation-scheduler hook that myRoutersPolledEvery20sAndOnPull installs, so
        // that later tests get RxJava's default schedulers.
        RxJavaPlugins.reset();
    }

    /** The main screen as the login opens it; its Home tab's view. */
    private View homeTab() {
        // setup() takes the activity through create, start and resume, so its fragments are
        // attached and have views. The Home tab is found by its type among them, not by its index.
        main = Robolectric.buildActivity(MifonActivity.class).setup();
        for (Fragment f : main.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof MifonHomeFragment) return f.requireView();
        }
        throw new AssertionError("no Home tab");
    }

    private static RecyclerView list(View tab) {
        return tab.findViewById(R.id.home_rv_device_list);
    }

    private static int count(View tab) {
        // Counts the adapter's data list, not the rows laid out, so it follows what the app has
        // fetched.
        return ((BaseQuickAdapter<?, ?>) list(tab).getAdapter()).getData().size();
    }

    /** Another router of this model bound to the logged-in account (as from another phone). */
    private void bindAnother(String model, String mac) throws Exception {
        // Unlike the routers the tests register at an address that does not answer, this one is
        // registered at its real base URL, so the platform can reach it.
        RouterServer router = RouterServer.start(0, model, mac, true);
        routers.add(router);
        Phone.platform().registerRouter(mac, router.baseUrl());
        // Binds with the logged-in user's own token and name, as another phone of this account
        // would. The Home tab shows the router after its next poll or pull.
        Phone.post("deviceBind/bindUserDevice", "{\"token\":\"" + UserSp.INSTANCE.getToken() + "\",\"username\":\""
                + UserSp.INSTANCE.getUsername() + "\",\"mac\":\"" + mac + "\"}");
    }

    /** Waits for a dialog over the main screen showing this text, and returns its view. */
    private View dialogWith(String text) {
        // A one-slot array, because a lambda cannot assign a local. Each fragment view is stored
        // as the argument of findText before it is searched, and anyMatch stops at the first hit,
        // so shown[0] ends up holding the view with the text.
        View[] shown = new View[1];
        Phone.waitUntil(() -> main.get().getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f.getView() != null && Phone.findText(shown[0] = f.getView(), text) != null));
        return shown[0];
    }

    @Test
    public void myRoutersPolledEvery20sAndOnPull() throws Exception {
        // Rx timers on the main looper, so the 20 s poll runs on the test's clock
        RxJavaPlugins.setComputationSchedulerHandler(s -> AndroidSchedulers.mainThread());
        // The phone number names the account, and through XrPhone.mac it also gives the router's
        // MAC.
        String phone = "13800002101";
        routers.add(XrPhone.bound("XR2142T", phone));
        // the platform can't reach it, but the phone finds it on its Wi-Fi (GET_SN_INFO)
        Phone.platform().registerRouter(XrPhone.mac(phone), "http://127.0.0.1:1");
        View tab = homeTab();
        // "Online" here means the router was found on Wi-Fi, since its platform address gets no
        // answer.
        Phone.waitUntil(() -> count(tab) == 1 && Phone.findText(tab, "Online") != null);
        // the list is kept for the next start, written on the IO thread after it is shown
        Phone.waitUntil(() -> DeviceDatabase.Companion.getInstance().getUserDeviceDao().queryUserDevices().stream()
                .anyMatch(d -> XrPhone.mac(phone).replace(":", "").equals(d.getDeviceMac())));
        bindAnother("SR3101FA", "00:11:22:33:21:11");
        // Moves the main looper's clock forward by the full 20 s. With the Rx timer on that
        // looper, one poll runs and fetches the newly bound router, so the count goes from 1 to 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        Phone.waitUntil(() -> count(tab) == 2);
        bindAnother("XR2142T", "00:11:22:33:21:12");
        ((SmartRefreshLayout) tab.findViewById(R.id.smart_refresh_layout)).autoRefresh();
        Phone.waitUntil(() -> count(tab) == 3);
    }

    @Test
    public void promptToBindTheRouterOnThisWifi() throws Exception {
        String phone = "13800002102";
        // The router is on the phone's Wi-Fi but not yet bound to this account, so the Home tab
        // offers to bind it.
        routers.add(XrPhone.onWifi("XR2142T", phone, true));
        View tab = homeTab();
        Phone.tap(dialogWith("Bind now"), "Bind now");
        Phone.waitUntil(() -> count(tab) == 1 && Phone.findText(tab, "Online") != null);
        // The platform's list for this account must hold the MAC with its colons removed.
        assertTrue(Phone.post("deviceBind/getAllDeviceByUser", "{\"token\":\"" + UserSp.INSTANCE.getToken()
                + "\",\"username\":\"" + UserSp.INSTANCE.getUsername() + "\"}").contains(XrPhone.mac(phone).replace(":", "")));
    }

    @Test
    public void bindingCardThenFailureDialog() throws Exception {
        String phone = "13800002103";
        routers.add(XrPhone.onWifi("XR2142T", phone, true));
        View tab = homeTab();
        View prompt = dialogWith("Bind now");
        // meanwhile someone else binds it
        String other = "13800002113";
        // Registers a second account with the SMS code the platform issued to it, then binds this
        // router's MAC to that account before this phone taps the prompt.
        Phone.post("user/sendVerifyCode", "{\"areaCode\":\"86\",\"phone\":\"" + other + "\",\"msgType\":\"1\"}");
        JsonObject reg = JsonParser.parseString(Phone.post("user/userRegister", "{\"areaCode\":\"86\",\"phone\":\"" + other
                + "\",\"password\":\"pw\",\"verifyCode\":\"" + Phone.smsCode(other, 1) + "\"}")).getAsJsonObject();
        Phone.post("deviceBind/bindUserDevice", "{\"token\":\"" + reg.get("token").getAsString() + "\",\"username\":\""
                + reg.get("usernameGen").getAsString() + "\",\"mac\":\"" + XrPhone.mac(phone) + "\"}");
        Phone.tap(prompt, "Bind now");
        // Right after the tap, and before the platform's answer arrives, position 0 holds a card
        // of the BINDING view type.
        assertEquals(HomeDeviceManagementMode.BINDING.ordinal(), list(tab).getAdapter().getItemViewType(0));
        View result = dialogWith("Binding failed (20023)");
        assertTrue(Phone.findText(result, "The router is already bound to another account. Unbind it there first.") != null);
        // Once binding fails, the card is removed and the list is left empty.
        assertEquals(0, count(tab));
    }

    @Test
    public void tapTheRouterToOpenItsPage() throws Exception {
        routers.add(XrPhone.bound("SR3101FA", "13800002104"));
        View tab = homeTab();
        // Also waits for the row's view holder, since the click needs a laid-out item view and not
        // just adapter data.
        Phone.waitUntil(() -> count(tab) == 1 && list(tab).findViewHolderForAdapterPosition(0) != null);
        while (Phone.nextStarted() != null) ;
        list(tab).findViewHolderForAdapterPosition(0).itemView.performClick();
        // A router of model SR3101FA opens X3HomeActivity.
        assertEquals(X3HomeActivity.class.getName(), Phone.awaitStarted().getComponent().getClassName());
    }

    @Test
    public void networkChangeLooksForTheRouter() throws Exception {
        String phone = "13800002105";
        routers.add(XrPhone.bound("XR2142T", phone));
        Phone.platform().registerRouter(XrPhone.mac(phone), "http://127.0.0.1:1");
        // the phone starts on mobile data: the router shows offline
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is mobile data, and the platform address does not answer, so the
        // router shows as Offline.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        View tab = homeTab();
        Phone.waitUntil(() -> Phone.findText(tab, "Offline") != null);
        PhoneWifi.joinThisMachine();
        // Each registered NetworkCallback is told by hand that network 1 is available. This is
        // what makes the app look for the router again, now on Wi-Fi.
        for (ConnectivityManager.NetworkCallback callback : shadowOf(cm).getNetworkCallbacks()) {
            callback.onAvailable(ShadowNetwork.newInstance(1));
        }
        Phone.waitUntil(() -> Phone.findText(tab, "Online") != null);
    }
}
