/*
 * Queries connectivity and addresses through the application context: whether a network is
 * available, its type, the device's IPv4 address and the Wi-Fi MAC address. The connectivity
 * checks go through ConnectivityManager and treat a missing manager or missing network info as
 * disconnected. The MAC lookup takes the address WifiInfo reports. When that is the
 * 02:00:00:00:00:00 default, it tries the wlan0 interface and then the sysfs address file in turn.
 */
package realtek.smart.welmerex.com.core.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Enumeration;

import realtek.smart.welmerex.com.core.base.BaseApplication;

/**
 * <pre>
 * 说明：网络相关工具类
 * </pre>
 */

public class NetworkUtils {
    public static boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) BaseApplication.getApp().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null)
            return false;
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // Tests isAvailable, not isConnected, so an available network that is still connecting
        // also counts.
        return null != activeNetwork && activeNetwork.isAvailable();
    }

    public static boolean isWifiConnected() {
        ConnectivityManager cm = (ConnectivityManager) BaseApplication.getApp().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null)
            return false;
        NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
        // Returns true only when the active network itself is Wi-Fi; a Wi-Fi link that is not the
        // active network gives false.
        return null != activeNetworkInfo && activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI
                && activeNetworkInfo.isAvailable();
    }

    @Deprecated
    public static boolean isMobileConnected() {
        ConnectivityManager cm = (ConnectivityManager) BaseApplication.getApp().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null)
            return false;
        // Looks up the mobile network directly, so the answer does not depend on which network is
        // active.
        NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        return null != info && info.isAvailable();
    }

    /**
     * Returns a ConnectivityManager TYPE_ constant such as TYPE_WIFI, or -1 when there is no
     * manager or no available network.
     */
    public static int getConnectedType() {
        ConnectivityManager cm = (ConnectivityManager) BaseApplication.getApp().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null)
            return -1;
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (null != activeNetwork && activeNetwork.isAvailable()) {
            return activeNetwork.getType();
        }
        return -1;
    }

    /**
     * 获取本机当前活动网络（移动网络或 WiFi）的IPv4地址
     */
    public static String getMobileIp() {
        ConnectivityManager cm = (ConnectivityManager) BaseApplication.getApp().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null)
            return null;
        NetworkInfo ni = cm.getActiveNetworkInfo();
        // Unlike the other checks, this one requires isConnected. Only mobile and Wi-Fi networks
        // yield an address; other types return null.
        if (ni != null && ni.isConnected()) {
            if (ni.getType() == ConnectivityManager.TYPE_MOBILE) {
                try {
                    // Returns the first non-loopback IPv4 address of any interface, in enumeration
                    // order.
                    Enumeration<NetworkInterface> networkInterfaceEnumeration = NetworkInterface.getNetworkInterfaces();
                    while (networkInterfaceEnumeration.hasMoreElements()) {
                        NetworkInterface networkInterface = networkInterfaceEnumeration
                                .nextElement();
                        Enumeration<InetAddress> inetAddressEnumeration = networkInterface
                                .getInetAddresses();
                        while (inetAddressEnumeration.hasMoreElements()) {
                            InetAddress inetAddress = inetAddressEnumeration.nextElement();
                            if (!inetAddress.isLoopbackAddress()) {
                                if (inetAddress instanceof Inet4Address) {
                                    return inetAddress.getHostAddress();
                                }
                            }
                        }
                    }
                } catch (SocketException e) {
                    return null;
                }
            } else if (ni.getType() == ConnectivityManager.TYPE_WIFI) {
                //获取wifi服务
                WifiManager wifiManager = (WifiManager) BaseApplication.getApp().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                if (wifiManager == null)
                    return null;
                // WifiInfo packs the IPv4 address into an int with the first octet in the low
                // byte.
                int ipAddress = wifiManager.getConnectionInfo().getIpAddress();
                return intIp2StringIp(ipAddress);
            }
        }
        return null;
    }

    /**
     * Reads the octets from the lowest byte up, so 0x0100000A gives 10.0.0.1. The & 0xFF on each
     * term removes sign extension, so a high octet of 200 prints 200 rather than a negative
     * number.
     */
    public static String intIp2StringIp(int ip) {
        return (ip & 0xFF) + "." +
                ((ip >> 8) & 0xFF) + "." +
                ((ip >> 16) & 0xFF) + "." +
                (ip >> 24 & 0xFF);
    }

    /**
     * 获取 Wifi模块的 Mac地址
     * 系统返回默认地址 02:00:00:00:00:00 时，改为从 wlan0 网络接口或 /sys/class/net/wlan0/address 文件读取
     * @return Mac as xx:xx:xx:xx:xx:xx
     */
    public static String getWifiModuleMac() {
        WifiManager mgr = (WifiManager) BaseApplication.getApp().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (mgr == null)
            return null;
        WifiInfo info = mgr.getConnectionInfo();
        // When the system reports this fixed default, the wlan0 interface and then the sysfs file
        // are tried; if either throws, the default is returned.
        if (info != null && "02:00:00:00:00:00".equals(info.getMacAddress())) {
            try {
                String s = getWifiModuleMacByInterface();
                if (!TextUtils.isEmpty(s)) {
                    return s;
                }
                // Reached only when the interface lookup gives null or empty; the file's content
                // is returned as read.
                return getWifiModuleMacByFile(mgr);
            } catch (Exception ignored) {
            }
            return "02:00:00:00:00:00";
        }
        // Any other reported address is returned as is; a missing WifiInfo gives null.
        return info != null && info.getMacAddress() != null ? info.getMacAddress() : null;
    }

    private static String getWifiModuleMacByInterface() {
        String macSerial = null;
        try {
            // Scans every interface. A wlan0 with no hardware address returns null at once, and
            // with no wlan0 the result stays null.
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (nif.getName().equalsIgnoreCase("wlan0")) {
                    byte[] macBytes = nif.getHardwareAddress();
                    if (macBytes == null) {
                        return null;
                    }
                    StringBuilder res1 = new StringBuilder();
                    for (byte b : macBytes) {
                        // %02X prints each byte as two uppercase hex digits, treating negatives as
                        // unsigned, so 0xAB prints AB. The trailing colon is removed afterwards,
                        // giving e.g. 0A:1B:2C:3D:4E:5F.
                        res1.append(String.format("%02X:", b));
                    }

                    if (res1.length() > 0) {
                        res1.deleteCharAt(res1.length() - 1);
                    }
                    macSerial = res1.toString();
                }
            }
        } catch (Exception ignored) {
        }
        return macSerial;
    }

    private static String getWifiModuleMacByFile(WifiManager wifiMan) throws Exception {
        wifiMan.getWifiState();
        File fl = new File("/sys/class/net/wlan0/address");
        FileInputStream fin = new FileInputStream(fl);
        String macAddress = getStringFromStream(fin);
        fin.close();
        return macAddress;
    }

    /**
     * Copies the whole stream as UTF-8 in 2048-char chunks until read returns -1, closing the
     * stream in finally; null input gives null.
     */
    private static String getStringFromStream(InputStream in) throws IOException {
        if (in != null) {
            Writer sw = new StringWriter();
            char[] cs = new char[2048];
            try {
                Reader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
                while (true) {
                    int ce = r.read(cs);
                    if (ce == -1) {
                        break;
                    }
                    sw.write(cs, 0, ce);
                }
            } finally {
                in.close();
            }
            return sw.toString();
        } else {
            return null;
        }
    }
}
