/*
 * Tests ProductService against a RouterServer on this machine, first over the LAN and then through
 * the platform relay. The class-level setup starts one router and one platform account that owns
 * it, and publishes the router's port. Before each test the phone joins this machine's Wi-Fi, an
 * activity starts, and the app gets the account's token and username. Both tests rename the first
 * Wi-Fi through setThenGetSsid and then check which connection state the service reports.
 */
package realtek.smart.welmerex.com.device.bussiness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.nio.charset.StandardCharsets;

import realtek.smart.welmerex.com.smartrealtek.AppTestRunner;
import realtek.smart.welmerex.com.smartrealtek.Phone;
import realtek.smart.welmerex.com.smartrealtek.PhoneWifi;
import realtek.smart.welmerex.com.user.viewmodel.UserViewModel;
import standin.platform.PlatformServer;
import standin.router.RouterServer;

/**
 * The router command layer under the home tab and router screens (GET_SN_INFO for the home tab,
 * the Wi-Fi list for the Wi-Fi settings): ProductService reaches the router stand-in on the LAN,
 * found through the phone's
 * Wi-Fi gateway, and through the platform stand-in's device/invokeService relay.
 */
@RunWith(AppTestRunner.class)
public class ProductServiceTest {
    private static final String MAC = "00:11:22:33:44:55", PHONE = "13900004444";
    private static RouterServer router;
    private static PlatformServer platform;
    private static String token, username;

    @BeforeClass
    public static void startStandIns() throws Exception {
        platform = Phone.platform();
        router = RouterServer.start(0, "XR2142T", MAC, true);
        // Taken from the base URL, because the router was started with port 0 and its real port is
        // known only now.
        System.setProperty("mifon.router.port", String.valueOf(URI.create(router.baseUrl()).getPort()));
        platform.registerRouter(MAC, router.baseUrl());
        // an account on the platform, signed up with the SMS code it prints, owning the router
        post("user/sendVerifyCode", "{areaCode:'86',phone:'" + PHONE + "',msgType:'1'}");
        // Phone.smsCode(PHONE, 1) reads the code issued for the request above; the reply carries
        // the token and generated username used in every later call.
        JsonObject reg = post("user/userRegister", "{areaCode:'86',phone:'" + PHONE + "',password:'pw123456',verifyCode:'" + Phone.smsCode(PHONE, 1) + "'}");
        token = reg.get("token").getAsString();
        username = reg.get("usernameGen").getAsString();
        JsonObject bind = post("deviceBind/bindUserDevice", "{token:'" + token + "',username:'" + username + "',mac:'" + MAC + "'}");
        // An assertion failure in @BeforeClass fails both tests, which is intended here because
        // both need the binding.
        assertEquals(0, bind.get("resultCode").getAsInt());
    }

    @AfterClass
    public static void stopRouter() {
        // Only the router is stopped; the platform comes from Phone.platform() and is left
        // running.
        router.stop();
    }

    @Before
    public void signedInOnTheRoutersWifi() {
        PhoneWifi.joinThisMachine();
        Robolectric.buildActivity(Activity.class).setup();
        // the app keeps the account where its user provider hands it to the router layer
        UserViewModel.Companion.get().setToken(token);
        UserViewModel.Companion.get().setUsername(username);
    }

    @Test
    public void lanSnInfoAndWifiListSetThenGet() {
        ProductService service = ProductServiceManager.INSTANCE.getService(MAC);
        // The reply's MAC comes back without colons, as the next assertion shows.
        SnResponse sn = service.getSnInfo(true, new ProductServiceParameter()).blockingFirst().getData();
        assertEquals("001122334455", sn.getMac());
        assertEquals("XR2142T", sn.getDeviceType());
        // the app's usual parameters: on Wi-Fi, the router that answers GET_SN_INFO with this MAC
        // is taken on the LAN
        setThenGetSsid(service, ProductServiceParameter.Companion.defaultIgnoreError(), "Lan-Renamed");
        // The connection state is LiveData, so queued main-looper work runs before the value is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ClientConnectState.LOCAL, service.getClientConnectStateLiveData().getValue());
    }

    @Test
    public void relayWifiListSetThenGet() {
        ProductService service = ProductServiceManager.INSTANCE.getService(MAC);
        // remote() routes the calls through the platform relay; the assertion below expects REMOTE
        // instead of LOCAL.
        setThenGetSsid(service, ProductServiceParameter.Companion.remote(), "Relay-Renamed");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ClientConnectState.REMOTE, service.getClientConnectStateLiveData().getValue());
    }

    private static void setThenGetSsid(ProductService service, ProductServiceParameter params, String ssid) {
        WifiResponse list = service.getWifInfoList(params).blockingFirst().getData();
        WifiResponse.Wifi first = list.getWifis().get(0);
        first.setSsid(ssid);
        assertTrue(service.setWifiInfoList(list, params).blockingFirst().getData().isSuccess());
        WifiResponse again = service.getWifInfoList(params).blockingFirst().getData();
        assertEquals(ssid, again.getWifis().get(0).getSsid());
        // The first entry keeps its SSID index, which shows the rename was applied in place rather
        // than added as a new entry at the head of the list.
        assertEquals(first.getSsidIndex(), again.getWifis().get(0).getSsidIndex());
    }

    private static JsonObject post(String op, String json) throws Exception {
        // A plain HttpURLConnection to the platform's REST path, used only for setup and
        // independent of the app.
        HttpURLConnection c = (HttpURLConnection) URI.create(platform.baseUrl() + "/NetworkPlatform/rest/" + op).toURL().openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream o = c.getOutputStream()) {
            // Test JSON uses unquoted keys and single quotes; Gson's lenient parse followed by
            // toString() sends it as standard JSON.
            o.write(JsonParser.parseString(json).toString().getBytes(StandardCharsets.UTF_8));
        }
        // Reads the whole reply as one object; an HTTP error status makes getInputStream throw,
        // which fails the caller.
        return JsonParser.parseString(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
    }
}
