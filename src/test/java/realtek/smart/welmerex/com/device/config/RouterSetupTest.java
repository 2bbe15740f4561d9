/*
 * Walks through the screens for adding and setting up a router under Robolectric. Each test first
 * calls onRoutersWifi, which starts a RouterServer, registers it with the platform, publishes its
 * port, joins its Wi-Fi and logs in. The test then opens a screen with open and checks which
 * screen the app starts next, a toast or dialog, or what the router or platform now holds, read
 * through ProductServiceManager.configService() and Phone.post. Later screens read
 * ConfigProductMemory, which pickModel or cellularGuide fills, so those run first. Screens go into
 * the static screens list and are destroyed in the @After method before the router stops.
 */
package realtek.smart.welmerex.com.device.config;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import realtek.smart.welmerex.com.base.business.ProductTypeKt;
import realtek.smart.welmerex.com.core.util.RxBus;
import realtek.smart.welmerex.com.device.MifonHomeBindingDeviceBean;
import realtek.smart.welmerex.com.device.ProductBindingStateEvent;
import realtek.smart.welmerex.com.device.R;
import realtek.smart.welmerex.com.device.bussiness.ProductServiceManager;
import realtek.smart.welmerex.com.device.bussiness.ProductServiceParameter;
import realtek.smart.welmerex.com.device.bussiness.RouterMeshInfo;
import realtek.smart.welmerex.com.device.config.binding.ConfigCellularGuideActivity;
import realtek.smart.welmerex.com.device.config.binding.ConfigCellularSimLockActivity;
import realtek.smart.welmerex.com.device.config.binding.ConfigSafeAdministratorActivity;
import realtek.smart.welmerex.com.device.config.binding.ConfigSafeGuideActivity;
import realtek.smart.welmerex.com.device.config.binding.ConfigSafeInsertCableActivity;
import realtek.smart.welmerex.com.device.config.binding.ConfigSafeInternetAccessActivity;
import realtek.smart.welmerex.com.device.config.binding.ConfigSimpleConnectionMethodActivity;
import realtek.smart.welmerex.com.device.config.binding.ConfigSimpleWifiRelayConfigureActivity;
import realtek.smart.welmerex.com.device.config.binding.ConfigSimpleWifiRelayConfigureFinishActivity;
import realtek.smart.welmerex.com.device.config.binding.ConfigSimpleWifiRelayListActivity;
import realtek.smart.welmerex.com.device.config.binding.ConfigSafeSecuritySettingsActivity;
import realtek.smart.welmerex.com.device.config.common.ConfigPhoneConnectWifiActivity;
import realtek.smart.welmerex.com.device.config.common.ConfigPppoeActivity;
import realtek.smart.welmerex.com.device.config.common.ConfigStaticIpActivity;
import realtek.smart.welmerex.com.device.config.manager.ConfigUserManagerActivity;
import realtek.smart.welmerex.com.device.widget.MFWifiLightWidget;
import realtek.smart.welmerex.com.smartrealtek.AppTestRunner;
import realtek.smart.welmerex.com.smartrealtek.MifonActivity;
import realtek.smart.welmerex.com.smartrealtek.Phone;
import realtek.smart.welmerex.com.smartrealtek.PhoneWifi;
import realtek.smart.welmerex.com.user.AccountLoginTest;
import realtek.smart.welmerex.com.widget.widget.InputAccountView;
import realtek.smart.welmerex.com.widget.widget.InputPasswordView;
import realtek.smart.welmerex.com.widget.widget.LoadingDialog;
import standin.router.RouterServer;

/**
 * Adding and setting up a router as a logged-in user on the router stand-in's Wi-Fi: the
 * setup screens talk to it on the LAN and bind it on the platform stand-in. The Simple relay screens
 * are opened by nothing in the app; their checks are run from the screens themselves.
 */
@RunWith(AppTestRunner.class)
public class RouterSetupTest {
    /**
     * Model names passed to RouterServer.start.
     */
    private static final String X5 = "XR2142T", CPE = "LG6121F";
    /**
     * Adapter positions in ConfigUserManagerActivity's model list that pickModel taps. Position 3
     * matches an X5 router and position 0 does not, as wrongModelAsksToJoinTheRoutersWifi shows.
     */
    private static final int PICK_X3 = 0, PICK_X5 = 3;
    private RouterServer router;

    /** A router stand-in that the phone's Wi-Fi reaches, and a user logged in with this phone. */
    private void onRoutersWifi(String model, String mac, boolean configured, String phone) throws Exception {
        // The configured flag picks the setup path. A configured router leads to the
        // admin-password screen, and a new one to the Wi-Fi and admin settings.
        router = RouterServer.start(0, model, mac, configured);
        Phone.platform().registerRouter(mac, router.baseUrl());
        // Publishes the server's port, read from its base URL, under mifon.router.port before
        // anything in the app talks to the router.
        System.setProperty("mifon.router.port", String.valueOf(URI.create(router.baseUrl()).getPort()));
        PhoneWifi.joinThisMachine();
        while (Phone.nextStarted() != null) ;
        AccountLoginTest.loggedIn(phone);
    }

    /** Screens of this test; closed at its end so that their event and poll subscriptions end too. */
    private static final List<ActivityController<?>> screens = new ArrayList<>();

    @After
    public void closeScreensAndStopRouter() {
        // pending frames and callbacks run while the app is still there, not in the next test
        Phone.waitUntil(() -> true);
        for (ActivityController<?> screen : screens) screen.pause().stop().destroy();
        screens.clear();
        if (router != null) router.stop();
        Phone.waitUntil(() -> true);
    }

    /** Waits for the binding that the step started to end, and returns how it ended. */
    private static MifonHomeBindingDeviceBean bindingResult(Runnable step) {
        // Subscribes before running the step, so that an event sent during the click is not
        // missed. take(1) ends the subscription at the first finished binding, whether it
        // succeeded or failed. The caller reads isBindingSuccess from the returned device.
        AtomicReference<ProductBindingStateEvent> done = new AtomicReference<>();
        RxBus.Companion.get().toObservable(ProductBindingStateEvent.class)
                .filter(e -> e.getDevice().isBindingFinish()).take(1).subscribe(done::set);
        step.run();
        Phone.waitUntil(() -> done.get() != null);
        return done.get().getDevice();
    }

    /** "+" opens the model list; tapping a model detects the router and opens what comes next. */
    private static Intent pickModel(int position) {
        ConfigUserManagerActivity list = open(ConfigUserManagerActivity.class);
        RecyclerView models = list.findViewById(R.id.recycler_view_device_category);
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so the
        // position must be among the rows shown after setup().
        models.findViewHolderForAdapterPosition(position).itemView.performClick();
        // Only the Intent of the screen that detection opens comes back. Tests that go further
        // build that screen themselves with open.
        return Phone.awaitStarted();
    }

    private static <T extends Activity> T open(Class<T> screen) {
        // setup() drives create, start and resume. The controller is kept for the teardown, and
        // the caller gets the activity.
        ActivityController<T> controller = Robolectric.buildActivity(screen).setup();
        screens.add(controller);
        return controller.get();
    }

    private static void assertOpens(Class<?> screen, Intent started) {
        // Only the component of the started Intent is checked, since no activity is launched from
        // it.
        assertEquals(screen.getName(), started.getComponent().getClassName());
    }

    /** A second tap on a button, after its 500 ms tap throttle. */
    private static void tapAgain(View button) throws InterruptedException {
        // A real-time sleep: 600 ms clears the 500 ms throttle with 100 ms to spare.
        Thread.sleep(600);
        button.performClick();
    }

    private static void type(EditText field, String text) {
        // setText fires the field's text watchers, as typing does, so buttons that enable on valid
        // input react.
        field.setText(text);
    }

    @Test
    public void pickTheModelAndDetectIt() throws Exception {
        onRoutersWifi(X5, "00:11:22:33:01:01", false, "13800001001");
        assertOpens(ConfigSafeGuideActivity.class, pickModel(PICK_X5));
        // Detection stores the Safe flow and the router's base info in ConfigProductMemory for the
        // screens that follow. The MAC is compared without colons, whatever form the router
        // reports.
        assertEquals(ConfigProductBindingType.Safe, ConfigProductMemory.INSTANCE.getBindType());
        assertEquals("001122330101", ConfigProductMemory.INSTANCE.getBaseInfo().getMac().replace(":", ""));
    }

    @Test
    public void wrongModelAsksToJoinTheRoutersWifi() throws Exception {
        onRoutersWifi(X5, "00:11:22:33:01:02", false, "13800001002");
        // The router is an X5 but the other row is tapped, so detection finds no match and the app
        // asks the user to join the router's Wi-Fi.
        assertOpens(ConfigPhoneConnectWifiActivity.class, pickModel(PICK_X3));
    }

    @Test
    public void routerThatDoesNotAnswerAsksToJoinItsWifi() throws Exception {
        onRoutersWifi(X5, "00:11:22:33:01:03", false, "13800001003");
        // Stopped after login, so the phone is on the Wi-Fi and the router is registered, but the
        // detection request gets no answer.
        router.stop();
        assertOpens(ConfigPhoneConnectWifiActivity.class, pickModel(PICK_X5));
    }

    @Test
    public void routerBoundBySomeoneElseIsRefused() throws Exception {
        String mac = "00:11:22:33:01:04";
        onRoutersWifi(X5, mac, false, "13800001004");
        // another account owns the router
        String other = "13800001104";
        // Registers another account with the SMS code the platform sent it, then binds this MAC to
        // that account, so detection finds the router already owned.
        Phone.post("user/sendVerifyCode", "{\"areaCode\":\"86\",\"phone\":\"" + other + "\",\"msgType\":\"1\"}");
        JsonObject reg = JsonParser.parseString(Phone.post("user/userRegister", "{\"areaCode\":\"86\",\"phone\":\"" + other
                + "\",\"password\":\"pw\",\"verifyCode\":\"" + Phone.smsCode(other, 1) + "\"}")).getAsJsonObject();
        Phone.post("deviceBind/bindUserDevice", "{\"token\":\"" + reg.get("token").getAsString() + "\",\"username\":\""
                + reg.get("usernameGen").getAsString() + "\",\"mac\":\"" + mac + "\"}");
        ConfigUserManagerActivity list = open(ConfigUserManagerActivity.class);
        RecyclerView models = list.findViewById(R.id.recycler_view_device_category);
        models.findViewHolderForAdapterPosition(PICK_X5).itemView.performClick();
        // The expected text shows the other phone number as EncryptTxtUtils renders it, so the
        // check follows whatever masking that applies.
        String refused = "This router is already bound to account "
                + realtek.smart.welmerex.com.core.util.EncryptTxtUtils.INSTANCE.getEncryptText(other) + ".";
        // The refusal appears in a fragment of the list screen, so each fragment's view is
        // searched for the text.
        Phone.waitUntil(() -> list.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f.getView() != null && Phone.findText(f.getView(), refused) != null));
        // The refusal stops the flow, and no next screen is started.
        assertEquals(null, Phone.nextStarted());
    }

    @Test
    public void joinTheRoutersWifi() throws Exception {
        onRoutersWifi(X5, "00:11:22:33:02:01", false, "13800002001");
        // Opened directly, as detection does when the router is not reached.
        ConfigPhoneConnectWifiActivity screen = open(ConfigPhoneConnectWifiActivity.class);
        screen.findViewById(R.id.btn_jump_to_wifi_settings).performClick();
        // the phone is on the router's Wi-Fi: the poll sees it and the screen closes
        Phone.waitUntil(screen::isFinishing);
    }

    @Test
    public void guidedSetupOfANewRouter() throws Exception {
        onRoutersWifi(X5, "00:11:22:33:03:01", false, "13800003001");
        assertOpens(ConfigSafeGuideActivity.class, pickModel(PICK_X5));
        // Built from its class, because pickModel yields only the Intent.
        ConfigSafeGuideActivity guide = open(ConfigSafeGuideActivity.class);
        guide.findViewById(R.id.btn_start_configure_router).performClick();
        // online, WAN up, not configured yet: Wi-Fi and admin settings
        assertOpens(ConfigSafeSecuritySettingsActivity.class, Phone.awaitStarted());
    }

    @Test
    public void dhcpThenInternetProbe() throws Exception {
        // Already configured, so after DHCP the flow skips the Wi-Fi settings.
        onRoutersWifi(X5, "00:11:22:33:04:01", true, "13800004001");
        ConfigSafeInternetAccessActivity screen = open(ConfigSafeInternetAccessActivity.class);
        screen.findViewById(R.id.btn_reconnection).performClick();
        // DHCP set, the platform answers, the router is configured: admin password only
        assertOpens(ConfigSafeAdministratorActivity.class, Phone.awaitStarted());
    }

    @Test
    public void pppoeChecksThenStores() throws Exception {
        onRoutersWifi(X5, "00:11:22:33:05:01", false, "13800005001");
        ConfigPppoeActivity screen = open(ConfigPppoeActivity.class);
        EditText account = ((InputAccountView) screen.findViewById(R.id.input_account_view_pppoe)).getInputView();
        EditText password = ((InputPasswordView) screen.findViewById(R.id.input_pwd_view_pppoe)).getInputView();
        // Blank spaces count as no account, so the first tap only shows a toast.
        type(account, "  ");
        type(password, "dial-pw");
        screen.findViewById(R.id.btn_configure_next_step).performClick();
        assertEquals("Enter the broadband account", Phone.lastToast());
        type(account, "ADSL0001");
        // The second tap waits out the throttle, otherwise it would be dropped.
        tapAgain(screen.findViewById(R.id.btn_configure_next_step));
        // Reads the PPPoE account back from the router over the LAN. waitUntil retries until the
        // write the tap started has landed.
        Phone.waitUntil(() -> "ADSL0001".equals(ProductServiceManager.INSTANCE.configService()
                .getPppoeInfo(ProductServiceParameter.Companion.config()).blockingFirst().getData().getAccount()));
    }

    @Test
    public void staticIpChecksThenStores() throws Exception {
        onRoutersWifi(X5, "00:11:22:33:06:01", false, "13800006001");
        ConfigStaticIpActivity screen = open(ConfigStaticIpActivity.class);
        // what the router holds is loaded first (its mask), else it would overwrite what is typed
        Phone.waitUntil(() -> screen.mSubnetView.getInputView().length() > 0);
        // An address of three octets fails the IP check and raises the toast, even though the
        // other fields are valid.
        type(screen.mIpView.getInputView(), "192.168.1");
        type(screen.mSubnetView.getInputView(), "255.255.255.0");
        type(screen.mGatewayView.getInputView(), "192.168.1.1");
        type(screen.mFirstDnsView.getInputView(), "8.8.8.8");
        screen.findViewById(R.id.btn_configure_next_step).performClick();
        assertEquals("The IP address is not valid", Phone.lastToast());
        type(screen.mIpView.getInputView(), "192.168.1.20");
        tapAgain(screen.findViewById(R.id.btn_configure_next_step));
        // Reads the router's WAN entry back and waits until its IP address is the one typed.
        Phone.waitUntil(() -> "192.168.1.20".equals(ProductServiceManager.INSTANCE.configService()
                .getWanInfo("1_INTERNET_R_VID_", ProductServiceParameter.Companion.config()).blockingFirst().getData().getIpAddress()));
        // a new look at the screen loads what the router now has
        ConfigStaticIpActivity again = open(ConfigStaticIpActivity.class);
        Phone.waitUntil(() -> "192.168.1.20".equals(again.mIpView.getInputView().getText().toString()));
    }

    @Test
    public void cableCheck() throws Exception {
        onRoutersWifi(X5, "00:11:22:33:07:01", false, "13800007001");
        // The screen checks the cable by itself when it opens, then shows a toast with the result
        // and closes.
        ConfigSafeInsertCableActivity screen = open(ConfigSafeInsertCableActivity.class);
        Phone.waitUntil(screen::isFinishing);
        assertEquals("Detected", Phone.lastToast());
    }

    @Test
    public void wifiAndAdminPasswordOnANewRouter() throws Exception {
        onRoutersWifi(X5, "00:11:22:33:08:01", false, "13800008001");
        ConfigSafeSecuritySettingsActivity screen = open(ConfigSafeSecuritySettingsActivity.class);
        // Waits for the screen's load of the current settings to end, so that the load does not
        // replace the values set below.
        Phone.waitUntil(() -> !screen.getMLoadData());
        MFWifiLightWidget wifi = screen.findViewById(R.id.mf_wifi);
        wifi.setWifiSSid("Home");
        wifi.setWifiPassword("abcd1234");
        screen.findViewById(R.id.btn_pwd_same).performClick();
        screen.findViewById(R.id.btn_next_step).performClick();
        // The finish panel's 2.4 GHz name must show the SSID that was typed.
        View finish = screen.findViewById(R.id.ll_configure_finish);
        Phone.waitUntil(() -> finish.getVisibility() == View.VISIBLE);
        assertEquals("Home", ((TextView) finish.findViewById(R.id.tv_wifi_24g_name)).getText().toString());
        // The router's first Wi-Fi entry now carries the typed SSID.
        assertEquals("Home", ProductServiceManager.INSTANCE.configService()
                .getWifInfoList(ProductServiceParameter.Companion.config()).blockingFirst().getData().getWifis().get(0).getSsid());
    }

    @Test
    public void adminPasswordOfAConfiguredRouter() throws Exception {
        onRoutersWifi(X5, "00:11:22:33:09:01", true, "13800009001");
        ConfigSafeAdministratorActivity screen = open(ConfigSafeAdministratorActivity.class);
        // A wrong admin password keeps the user on this screen: the error label shows and no
        // screen starts.
        type(((InputPasswordView) screen.findViewById(R.id.input_pwd_verify)).getInputView(), "wrong");
        screen.findViewById(R.id.btn_verify).performClick();
        View error = screen.findViewById(R.id.tv_verify_pwd_error);
        Phone.waitUntil(() -> error.getVisibility() == View.VISIBLE);
        assertEquals(null, Phone.nextStarted());
    }

    /** The note that the password was wrong closes on its own even while the phone is away from the app. */
    @Test
    public void wrongPasswordNoteClosesWhileAway() throws Exception {
        onRoutersWifi(X5, "00:11:22:33:09:02", true, "13800009002");
        ConfigSafeAdministratorActivity screen = open(ConfigSafeAdministratorActivity.class);
        // The controller of the screen just opened, the last one in the list, is used to drive its
        // lifecycle.
        ActivityController<?> controller = screens.get(screens.size() - 1);
        type(((InputPasswordView) screen.findViewById(R.id.input_pwd_verify)).getInputView(), "wrong");
        screen.findViewById(R.id.btn_verify).performClick();
        View error = screen.findViewById(R.id.tv_verify_pwd_error);
        Phone.waitUntil(() -> error.getVisibility() == View.VISIBLE);
        // Saved and stopped as when the user leaves the app. The main looper then runs 2 s of
        // clock while the screen is stopped.
        controller.pause().saveInstanceState(new Bundle()).stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        controller.restart().resume();
        // After returning, no LoadingDialog may be left among the screen's fragments.
        Phone.waitUntil(() -> screen.getSupportFragmentManager().getFragments().stream().noneMatch(f -> f instanceof LoadingDialog));
    }

    @Test
    public void bindTheRouterToTheAccount() throws Exception {
        String mac = "00:11:22:33:10:01";
        onRoutersWifi(X5, mac, true, "13800010001");
        // pickModel runs first, so ConfigProductMemory holds the Safe flow and this router's base
        // info for the binding.
        assertOpens(ConfigSafeGuideActivity.class, pickModel(PICK_X5));
        ConfigSafeAdministratorActivity screen = open(ConfigSafeAdministratorActivity.class);
        type(((InputPasswordView) screen.findViewById(R.id.input_pwd_verify)).getInputView(), "admin");
        // With the right password, verifying binds the router. bindingResult waits for the
        // finished-binding event, which must report success.
        assertEquals(true, bindingResult(() -> screen.findViewById(R.id.btn_verify).performClick()).isBindingSuccess());
        assertOpens(MifonActivity.class, Phone.awaitStarted());
        // the platform lists it under this account, and the router knows it is set up
        String token = realtek.smart.welmerex.com.user.repository.file.UserSp.INSTANCE.getToken();
        String username = realtek.smart.welmerex.com.user.repository.file.UserSp.INSTANCE.getUsername();
        String devices = Phone.post("deviceBind/getAllDeviceByUser", "{\"token\":\"" + token + "\",\"username\":\"" + username + "\"}");
        // The platform holds the MAC without colons: 00:11:22:33:10:01 becomes 001122331001.
        assertEquals(true, devices.contains("001122331001"));
        assertEquals("1", ProductServiceManager.INSTANCE.configService()
                .getFiLinkState(ProductServiceParameter.Companion.config()).blockingFirst().getData().getFiLinkState());
    }

    /** What ConfigBindDispatcher.dispatchBind does for a 5G CPE before it opens the cellular guide. */
    private static ConfigCellularGuideActivity cellularGuide() {
        // blockingSubscribe runs the fetch and its callback on this thread before returning, so
        // the base info and product category are in memory before the guide opens.
        ProductServiceManager.INSTANCE.configService().getHgBaseInfo(ProductServiceParameter.Companion.config())
                .blockingSubscribe(r -> {
                    ConfigProductMemory.INSTANCE.setBaseInfo(r.getData());
                    ConfigProductMemory.INSTANCE.setProductCategory(ProductTypeKt.ProductCategory(r.getData().getDeviceType(), r.getData().getAreaCode()));
                });
        // Selects the cellular flow, which the guide's button follows.
        ConfigProductMemory.INSTANCE.setBindType(ConfigProductBindingType.Cellular);
        return open(ConfigCellularGuideActivity.class);
    }

    @Test
    public void cpeOnCellular() throws Exception {
        onRoutersWifi(CPE, "00:11:22:33:11:01", true, "13800011001");
        ConfigCellularGuideActivity guide = cellularGuide();
        // uplink set to cellular, SIM ready, the platform answers: binding, then the main screen
        assertEquals(true, bindingResult(() -> guide.findViewById(R.id.btn_cellular_network).performClick()).isBindingSuccess());
        assertOpens(MifonActivity.class, Phone.awaitStarted());
        assertEquals("1", ProductServiceManager.INSTANCE.configService()
                .getUpLinkNetworkMode(ProductServiceParameter.Companion.config()).blockingFirst().getData().getMode());
    }

    @Test
    public void cpeGuideOnARouterThatIsNotOursAsksToJoinTheProductsWifi() throws Exception {
        onRoutersWifi(CPE, "00:11:22:33:11:02", true, "13800011002");
        ConfigCellularGuideActivity guide = cellularGuide();
        // the phone is now on another maker's router
        Field state = Class.forName("standin.router.Router").getDeclaredField("st"), inner = RouterServer.class.getDeclaredField("router");
        state.setAccessible(true);
        inner.setAccessible(true);
        ((JsonObject) state.get(inner.get(router))).getAsJsonObject("base").addProperty("AreaCode", "Other");
        guide.findViewById(R.id.btn_cellular_network).performClick();
        assertOpens(ConfigPhoneConnectWifiActivity.class, Phone.awaitStarted());
    }

    @Test
    public void relayIsRefusedWhileMeshIsOn() throws Exception {
        onRoutersWifi(X5, "00:11:22:33:13:01", true, "13800013001");
        // Mesh is switched on in the router before the screen opens, and blockingFirst waits for
        // the write.
        ProductServiceManager.INSTANCE.configService().setMeshInfo(new RouterMeshInfo("1", "1"), ProductServiceParameter.Companion.config()).blockingFirst();
        ConfigSimpleConnectionMethodActivity method = open(ConfigSimpleConnectionMethodActivity.class);
        method.findViewById(R.id.btn_jump_to_wifi_relay).performClick();
        // The refusal is a dialog over the method screen, matched by its exact text.
        Phone.dialog(method, "当前为Mesh模式，若需要使用Wi-Fi中继，请先解除Mesh组网");
        assertEquals(null, Phone.nextStarted());
    }

    @Test
    public void relayToAWifiTheRouterCannotFindSaysSo() throws Exception {
        onRoutersWifi(X5, "00:11:22:33:13:02", true, "13800013002");
        ConfigSimpleWifiRelayListActivity list = open(ConfigSimpleWifiRelayListActivity.class);
        RecyclerView wifis = list.findViewById(R.id.recycler_view_wifi_list);
        // Waits for the router's scan to be listed, so that the list has loaded before the manual
        // row is tapped.
        Phone.waitUntil(() -> Phone.findText(wifis, "Neighbour-5G") != null);
        Phone.tap(wifis, "Add network manually");
        assertOpens(ConfigSimpleWifiRelayConfigureActivity.class, Phone.awaitStarted());
        ConfigSimpleWifiRelayConfigureActivity configure = open(ConfigSimpleWifiRelayConfigureActivity.class);
        // "Gone" is not among the networks the scan listed, so the router cannot connect to it.
        type(((InputAccountView) configure.findViewById(R.id.input_account_view_manual_wifi)).getInputView(), "Gone");
        type(((InputPasswordView) configure.findViewById(R.id.input_pwd_view_manual_wifi)).getInputView(), "12345678");
        // The save button in the title bar enables once the fields are filled in. Waiting for it
        // avoids clicking a disabled view.
        Phone.waitUntil(() -> configure.findViewById(R.id.title_bar_right_view).isEnabled());
        configure.findViewById(R.id.title_bar_right_view).performClick();
        // The failure dialog is recognised by its close button's text, taken from the app's
        // resources.
        Phone.waitUntil(() -> configure.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f.getView() != null && Phone.findText(f.getView(), configure.getString(R.string.product_router_wifi_relay_connect_fail_dlg_close)) != null));
        assertEquals(null, Phone.nextStarted());
    }

    @Test
    public void relayToAScannedWifi() throws Exception {
        onRoutersWifi(X5, "00:11:22:33:13:03", true, "13800013003");
        ConfigSimpleWifiRelayListActivity list = open(ConfigSimpleWifiRelayListActivity.class);
        RecyclerView wifis = list.findViewById(R.id.recycler_view_wifi_list);
        Phone.waitUntil(() -> Phone.findText(wifis, "Neighbour-5G") != null);
        // Taps the whole row holding the scanned name, so the configure screen receives that
        // network.
        Phone.tap(wifis.findContainingItemView(Phone.findText(wifis, "Neighbour-5G")));
        assertOpens(ConfigSimpleWifiRelayConfigureActivity.class, Phone.awaitStarted());
        ConfigSimpleWifiRelayConfigureActivity configure = open(ConfigSimpleWifiRelayConfigureActivity.class);
        type(((InputPasswordView) configure.findViewById(R.id.input_pwd_view_encrypt_wifi)).getInputView(), "12345678");
        Phone.waitUntil(() -> configure.findViewById(R.id.title_bar_right_view).isEnabled());
        configure.findViewById(R.id.title_bar_right_view).performClick();
        assertOpens(ConfigSimpleWifiRelayConfigureFinishActivity.class, Phone.awaitStarted()); // the router found "Neighbour-5G"
    }

    @Test
    public void unlockTheSimWithPinThenPuk() throws Exception {
        // Built with configured set to false, which here makes the cellular guide lead to the SIM
        // lock screen.
        onRoutersWifi(CPE, "00:11:22:33:12:01", false, "13800012001");
        cellularGuide().findViewById(R.id.btn_cellular_network).performClick();
        assertOpens(ConfigCellularSimLockActivity.class, Phone.awaitStarted());
        ConfigCellularSimLockActivity lock = open(ConfigCellularSimLockActivity.class);
        TextView tips = lock.findViewById(R.id.tv_pin_input_normal_tips);
        // Before any wrong PIN, the tips mention 3 attempts.
        assertEquals(true, tips.getText().toString().contains("3"));
        EditText pin = lock.findViewById(R.id.et_pin);
        // Three wrong PINs in a row. After try i the error reads 2 - i attempts left, so i=0 gives
        // 2 and i=1 gives 1. On the third try the PUK panel may show instead of 0, so either
        // condition ends the wait.
        for (int i = 0; i < 3; i++) {
            type(pin, "0000");
            tapAgain(lock.findViewById(R.id.btn_verify_pin));
            String left = "Attempts left: " + (2 - i);
            Phone.waitUntil(() -> left.equals(((TextView) lock.findViewById(R.id.tv_pin_input_error_tips)).getText().toString())
                    || lock.findViewById(R.id.ll_verification_puk).getVisibility() == View.VISIBLE);
        }
        // After the third failure, the PUK section must be visible.
        Phone.waitUntil(() -> lock.findViewById(R.id.ll_verification_puk).getVisibility() == View.VISIBLE);
        type(lock.findViewById(R.id.et_puk), "12345678");
        lock.findViewById(R.id.btn_verify_puk).performClick();
        // A new PIN, 4321, is entered twice after the PUK.
        type(lock.findViewById(R.id.et_reset_pin), "4321");
        type(lock.findViewById(R.id.et_reset_again_pin), "4321");
        // the guide goes on with the unlocked SIM: binding, then the main screen
        assertEquals(true, bindingResult(() -> lock.findViewById(R.id.btn_reset_pin).performClick()).isBindingSuccess());
        // Once binding succeeds, the lock screen finishes itself.
        assertEquals(true, lock.isFinishing());
        assertOpens(MifonActivity.class, Phone.awaitStarted());
    }
}
