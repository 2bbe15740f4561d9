/*
 * Sets up the phone and router state the XR2142T tests share. onWifi starts a RouterServer,
 * registers its URL with the platform, logs a user in and joins this machine's Wi-Fi. bound then
 * binds the router's MAC to that user on the platform and writes the product fields into
 * ProductManagerMemory. open and closeAll share a static list of activity controllers, so a test
 * that opens screens must call closeAll, normally in finally, or its screens stay alive into the
 * next test.
 */
package realtek.smart.welmerex.com.device.product.xr2142t;

import android.app.Activity;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import realtek.smart.welmerex.com.device.repository.mem.ProductManagerMemory;
import realtek.smart.welmerex.com.smartrealtek.Phone;
import realtek.smart.welmerex.com.smartrealtek.PhoneWifi;
import realtek.smart.welmerex.com.user.AccountLoginTest;
import realtek.smart.welmerex.com.user.repository.file.UserSp;
import standin.platform.PlatformServer;
import standin.router.RouterServer;

/**
 * A phone logged in with an X3/X5 router stand-in bound to its account, on that router's Wi-Fi, and
 * the router chosen as the home tab's ConfigProductManager chooses it before opening its page.
 */
public final class XrPhone {
    /**
     * A static list shared by all tests, which only closeAll empties.
     */
    private static final List<ActivityController<?>> opened = new ArrayList<>();

    private XrPhone() {
    }

    /** Opens a screen (created, started, resumed) with this intent, or none; closeAll() closes it. */
    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        // Recorded before the screen is returned, so closeAll can destroy it even if the test
        // fails right after.
        opened.add(controller);
        return controller.get();
    }

    public static <T extends Activity> T open(Class<T> screen) {
        return open(screen, null);
    }

    /** Pauses, stops and destroys what open() opened, the last first, as when the user leaves the screens. */
    public static void closeAll() {
        while (!opened.isEmpty()) opened.remove(opened.size() - 1).pause().stop().destroy();
    }

    /** Each test takes its own phone number; the router's MAC ends in the number's last digits. */
    public static RouterServer bound(String model, String phone) throws IOException {
        // Passes configured as true, meaning a router that has not been reset since it was bound.
        return bound(model, phone, true);
    }

    /** As above; an unconfigured router stands for one reset to factory settings since it was bound. */
    static RouterServer bound(String model, String phone, boolean configured) throws IOException {
        // The router is started and the user logged in first, so the bind request below carries
        // that user's token and username.
        RouterServer router = onWifi(model, phone, configured);
        String mac = mac(phone);
        // The MAC is sent without colons: 00:11:22:33:01:18 becomes 001122330118.
        Phone.post("deviceBind/bindUserDevice", "{\"token\":\"" + UserSp.INSTANCE.getToken() + "\",\"username\":\""
                + UserSp.INSTANCE.getUsername() + "\",\"mac\":\"" + mac.replace(":", "") + "\"}");
        // Sets the values the app reads to pick the current router: the MAC, type, online flag,
        // platform name and WAN link mode. The model serves as both the type and the platform
        // name.
        ProductManagerMemory.INSTANCE.setProductMac(mac);
        ProductManagerMemory.INSTANCE.setProductType(model);
        ProductManagerMemory.INSTANCE.setProductOnline("true");
        ProductManagerMemory.INSTANCE.setProductPlatformName(model);
        ProductManagerMemory.INSTANCE.setProductWanLinkMode("0");
        return router;
    }

    public static String mac(String phone) {
        // Takes characters 7-8 and 9-10 of the number, so 13800000118 gives 00:11:22:33:01:18. A
        // number shorter than 11 characters throws StringIndexOutOfBoundsException.
        return "00:11:22:33:" + phone.substring(7, 9) + ":" + phone.substring(9, 11);
    }

    /** The router stand-in on the phone's Wi-Fi, bound to nobody yet, and a user logged in with this phone. */
    public static RouterServer onWifi(String model, String phone, boolean configured) throws IOException {
        PlatformServer platform = Phone.platform();
        // Port 0 is passed, and the port the server actually listens on is read back from its base
        // URL below.
        RouterServer router = RouterServer.start(0, model, mac(phone), configured);
        platform.registerRouter(mac(phone), router.baseUrl());
        // Publishes the server's real port, parsed from baseUrl, as the mifon.router.port system
        // property.
        System.setProperty("mifon.router.port", String.valueOf(URI.create(router.baseUrl()).getPort()));
        AccountLoginTest.loggedIn(phone);
        // Joins this machine's Wi-Fi last, after the login, so the phone starts on the router's
        // network. XrRelayTest turns this off to go through the platform instead.
        PhoneWifi.joinThisMachine();
        return router;
    }
}
