/*
 * Switches the XR2142T Wi-Fi power mode from through-wall to standard through its confirm dialog.
 * It then opens a second WifiModeActivity to check that the mode is read back from the router
 * rather than kept by the first screen. Both screens are opened through XrPhone, so closeAll()
 * tears them down in finally.
 */
package realtek.smart.welmerex.com.device.product.xr2142t;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;

import realtek.smart.welmerex.com.device.product.xr2142t.view.WifiModeActivity;
import realtek.smart.welmerex.com.smartrealtek.AppTestRunner;
import realtek.smart.welmerex.com.smartrealtek.Phone;
import standin.router.RouterServer;

/** Wi-Fi power mode from through-wall to standard, confirmed; the reopened screen shows it. */
@RunWith(AppTestRunner.class)
public class WifiModeTest {

    @Test
    public void standardModeIsSentAndShownAgain() throws Exception {
        RouterServer router = XrPhone.bound("XR2142T", "13800000104");
        try {
            WifiModeActivity screen = XrPhone.open(WifiModeActivity.class);
            // The router's starting mode must be through-wall, so that the click below is a real
            // change.
            Phone.waitUntil(() -> screen.mItemThroughWallView.getWifiModeEnableState());
            screen.mItemStandardView.performClick();
            Phone.tap(Phone.dialog(screen), "切换");
            Phone.waitUntil(() -> screen.mItemStandardView.getWifiModeEnableState());

            // A fresh screen loads the mode again, so it shows standard only if the router stored
            // it.
            WifiModeActivity again = XrPhone.open(WifiModeActivity.class);
            Phone.waitUntil(() -> again.mItemStandardView.getWifiModeEnableState());
            assertTrue(!again.mItemThroughWallView.getWifiModeEnableState());
        } finally {
            XrPhone.closeAll();
            router.stop();
        }
    }
}
