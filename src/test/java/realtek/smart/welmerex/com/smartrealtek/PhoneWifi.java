/*
 * Sets the shadowed Wi-Fi and connectivity services so the app sees a joined Wi-Fi network whose
 * gateway is the loopback address, or switches Wi-Fi off. joinThisMachine writes only shadow
 * state, so it is called before the app is started.
 */
package realtek.smart.welmerex.com.smartrealtek;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

/**
 * The phone's Wi-Fi under Robolectric: switched on, connected, and with this machine (127.0.0.1)
 * as the DHCP gateway, where the app looks for its router (ProductServiceState). With the system
 * property mifon.router.port the LAN sender then reaches a router stand-in on this machine.
 */
public final class PhoneWifi {
    private PhoneWifi() {
    }

    public static void joinThisMachine() {
        Application app = RuntimeEnvironment.getApplication();
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.gateway = 0x0100007F; // 127.0.0.1, lowest byte first
        shadowOf(wifi).setDhcpInfo(dhcp);
        WifiInfo info = ShadowWifiInfo.newInstance();
        // Marks the connection as fully associated with the access point, and the shadow then
        // reports it as the current connection.
        shadowOf(info).setSupplicantState(SupplicantState.COMPLETED);
        shadowOf(wifi).setConnectionInfo(info);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Reports the active network as connected Wi-Fi (TYPE_WIFI, subtype 0, available), so
        // connectivity checks pass as well as the Wi-Fi ones.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** The phone's Wi-Fi switched off (away from the router): the app reaches the router through the platform. */
    public static void off() {
        ((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
    }
}
