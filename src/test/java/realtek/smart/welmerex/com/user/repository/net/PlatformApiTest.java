/*
 * Calls IUserService and the device service directly, not through screens, and blocks on each
 * reply with blockingFirst. It sends a code and reads it back through Phone.smsCode, then
 * registers. It checks that a wrong password fails and the right one returns a token. Token and
 * username are stored in UserViewModel for the device calls, which bind the router started here
 * and list it. Finally an unknown token is swapped in so the platform rejects it. The router is
 * stopped in finally whatever fails.
 */
package realtek.smart.welmerex.com.user.repository.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import realtek.smart.welmerex.com.base.business.BaseMifonResponse;
import realtek.smart.welmerex.com.core.util.DigestUtils;
import realtek.smart.welmerex.com.device.repository.net.BindingDeviceRequest;
import realtek.smart.welmerex.com.device.repository.net.DeviceApi;
import realtek.smart.welmerex.com.device.repository.net.HomeDevicesRequest;
import realtek.smart.welmerex.com.device.repository.net.HomeDevicesResponse;
import realtek.smart.welmerex.com.smartrealtek.AppTestRunner;
import realtek.smart.welmerex.com.smartrealtek.Phone;
import realtek.smart.welmerex.com.user.viewmodel.UserViewModel;
import standin.platform.PlatformServer;
import standin.router.RouterServer;

/**
 * The app's own UserApi and DeviceApi calls against the platform stand-in that the setting points
 * them at: sign up with the code it printed, log in, bind a router and list it.
 */
@RunWith(AppTestRunner.class)
public class PlatformApiTest {
    /**
     * One phone and one MAC are shared by the register, bind and list steps.
     */
    private static final String PHONE = "13700001111", MAC = "66:55:44:33:22:11";

    @Test
    public void registerLoginBindAndList() throws Exception {
        PlatformServer platform = Phone.platform();
        RouterServer router = RouterServer.start(0, "SR3101FA", MAC, true);
        // The router is registered with the platform before bindingDevice refers to its MAC.
        platform.registerRouter(MAC, router.baseUrl());
        // the app builds its network objects from a screen
        Robolectric.buildActivity(Activity.class).setup();
        try {
            IUserService users = UserApi.INSTANCE.userService();
            // Message type 1 is the same value passed to Phone.smsCode below, so the code read
            // back is the one sent here.
            assertTrue(users.sendVerificationCode(new SendVerificationCode("en", "1", "86", PHONE)).blockingFirst().isSuccess());
            String code = Phone.smsCode(PHONE, 1);
            assertNotNull(code);
            // Registration and both logins send the SHA-256 digest, so the stored and presented
            // passwords match only for the same plain text.
            String password = DigestUtils.INSTANCE.encodeWithSHA256("secret88");
            RegisterResponse registered = users.userRegister(new RegisterRequest(null, password, "86", PHONE, code, null, 0, "PHONE", "meltebex")).blockingFirst();
            assertTrue(registered.isSuccess());
            // a wrong password is refused, the right one gives a token
            assertFalse(users.userLogin(new LoginRequest(PHONE, DigestUtils.INSTANCE.encodeWithSHA256("wrong"), "86", null)).blockingFirst().isSuccess());
            LoginResponse login = users.userLogin(new LoginRequest(PHONE, password, "86", null)).blockingFirst();
            assertTrue(login.isSuccess());
            // The device calls take their token from UserViewModel; resetting it below is enough
            // to make the platform reject them.
            UserViewModel.Companion.get().setToken(login.getToken());
            UserViewModel.Companion.get().setUsername(login.getUsername());

            BaseMifonResponse bound = DeviceApi.INSTANCE.deviceService().bindingDevice(new BindingDeviceRequest(login.getUsername(), 0, MAC)).blockingFirst();
            assertEquals(0, bound.getResultCode());
            HomeDevicesResponse devices = DeviceApi.INSTANCE.deviceService().getAllDeviceByUser(new HomeDevicesRequest(login.getUsername(), null)).blockingFirst();
            assertEquals(1, devices.getHomeDevices().size());
            // Only the hex digits are compared, in upper case, so 66:55:44:33:22:11 and
            // 665544332211 count as equal.
            assertEquals(MAC.replace(":", "").toUpperCase(), devices.getHomeDevices().get(0).getMac().replace(":", "").toUpperCase());

            // a token the platform never issued is refused with -1000
            UserViewModel.Companion.get().setToken("not-a-token");
            // isTokenInvalidate reports the platform's -1000 result.
            assertTrue(DeviceApi.INSTANCE.deviceService().getAllDeviceByUser(new HomeDevicesRequest(login.getUsername(), null)).blockingFirst().isTokenInvalidate());
        } finally {
            router.stop();
        }
    }
}
