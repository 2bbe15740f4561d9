/*
 * Sets up one router and account for a test: the constructor starts a RouterServer, publishes its
 * port, registers it with the PlatformServer, and registers and binds a new account, asserting the
 * bind succeeded. signIn must then run at the start of each test to put the app on Wi-Fi with that
 * account and router chosen, before dashboard builds HomeActivity. open and back move between
 * screens the way the app starts and finishes them, while bound and unbindElsewhere query and
 * change the binding with the same token and username. Callers own router and must stop it.
 */
package realtek.smart.welmerex.com.device.product.lg6121f;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.net.URI;

import realtek.smart.welmerex.com.device.product.lg6121f.view.HomeActivity;
import realtek.smart.welmerex.com.device.product.lg6121f.viewmodel.Lg6121fBaseViewModel;
import realtek.smart.welmerex.com.device.repository.mem.ProductManagerMemory;
import realtek.smart.welmerex.com.smartrealtek.Phone;
import realtek.smart.welmerex.com.smartrealtek.PhoneWifi;
import realtek.smart.welmerex.com.user.viewmodel.UserViewModel;
import standin.platform.PlatformServer;
import standin.router.RouterServer;

/**
 * What the LG6121F screens start from: an LG6121F router stand-in, set up and bound to a new
 * account on the platform stand-in, and the phone signed in on its Wi-Fi with that router chosen.
 */
final class Lg6121fStandIn {
    /**
     * Left to the caller to stop, normally in a finally block.
     */
    final RouterServer router;
    final String mac;
    /**
     * Kept from registration so signIn, bound and unbindElsewhere act as the same account.
     */
    private final String token, username;

    /**
     * Each test passes a distinct MAC and phone number so accounts and bindings from different
     * tests do not collide.
     */
    Lg6121fStandIn(String mac, String phone) throws IOException {
        this.mac = mac;
        PlatformServer platform = Phone.platform();
        router = RouterServer.start(0, "LG6121F", mac, true);
        // The port the server actually got is read back from baseUrl and published through a
        // system property.
        System.setProperty("mifon.router.port", String.valueOf(URI.create(router.baseUrl()).getPort()));
        platform.registerRouter(mac, router.baseUrl());
        Phone.post("user/sendVerifyCode", "{\"areaCode\":\"86\",\"phone\":\"" + phone + "\",\"msgType\":\"1\"}");
        JsonObject reg = json(Phone.post("user/userRegister", "{\"areaCode\":\"86\",\"phone\":\"" + phone
                + "\",\"password\":\"pw123456\",\"verifyCode\":\"" + Phone.smsCode(phone, 1) + "\"}"));
        token = reg.get("token").getAsString();
        username = reg.get("usernameGen").getAsString();
        JsonObject bind = json(Phone.post("deviceBind/bindUserDevice",
                "{\"token\":\"" + token + "\",\"username\":\"" + username + "\",\"mac\":\"" + mac.replace(":", "") + "\"}"));
        // A resultCode other than 0 fails the setup at once, before any screen is opened.
        assertEquals(0, bind.get("resultCode").getAsInt());
    }

    /** Per test: on the router's Wi-Fi, signed in, the router opened from the home tab. */
    void signIn() {
        // Joining Wi-Fi comes first; a test that wants to be away from home turns Wi-Fi off after
        // this call.
        PhoneWifi.joinThisMachine();
        Robolectric.buildActivity(Activity.class).setup();
        UserViewModel.Companion.get().setToken(token);
        UserViewModel.Companion.get().setUsername(username);
        ProductManagerMemory.INSTANCE.setProductMac(mac);
        ProductManagerMemory.INSTANCE.setProductType("LG6121F");
    }

    /** Whether the platform still lists the router under this account. */
    boolean bound() {
        // A plain substring check for the colon-free MAC anywhere in the response text.
        return Phone.post("deviceBind/getAllDeviceByUser", "{\"token\":\"" + token + "\",\"username\":\"" + username + "\"}").contains(mac.replace(":", ""));
    }

    /** The router unbound from this account elsewhere (on another phone of the account). */
    void unbindElsewhere() {
        // Uses the same token and username as this account, so the platform drops the binding
        // behind the app's back.
        Phone.post("operDevice/unbindUserDevice", "{\"token\":\"" + token + "\",\"username\":\"" + username
                + "\",\"mac\":\"" + mac + "\"}");
    }

    /** The dashboard as the home tab opens it (ConfigProductManager's extra). */
    static ActivityController<HomeActivity> dashboard() {
        // Carries the same function-flag extra HomeActivity is opened with from the home tab.
        return Robolectric.buildActivity(HomeActivity.class, new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class)
                .putExtra(Lg6121fBaseViewModel.KEY_Function_Flag, "FunctionFlag")).setup();
    }

    /** The screen the app asked to start, over the one that asked. */
    static <T extends Activity> ActivityController<T> open(ActivityController<?> from, Class<T> screen) {
        // Fails unless the screen the app asked for is the expected class.
        Intent started = Phone.awaitStarted();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        // The calling screen is paused before the new one is set up, as when one activity covers
        // another.
        from.pause();
        return Robolectric.buildActivity(screen, started).setup();
    }

    /** A finished screen goes away and the one under it comes back. */
    static void back(ActivityController<?> finished, ActivityController<?> under) {
        // Fails unless the top screen has already asked to finish.
        assertTrue(finished.get().isFinishing());
        finished.pause().stop().destroy();
        // The screen underneath is resumed only after the finished one is destroyed.
        under.resume();
    }

    private static JsonObject json(String s) {
        // Throws if the response is not a JSON object.
        return JsonParser.parseString(s).getAsJsonObject();
    }
}
