/*
 * Reads the device's current connection through the system connectivity and Wi-Fi services and
 * through Java's network interfaces. isWifi and getNetworkType each ask ConnectivityManager for
 * the active network. getNetworkType maps that network's type, and for mobile data its subtype,
 * onto the NetworkType enum. getIpAddress walks the local interfaces without needing a Context,
 * while getWifiIpAddress reads the address from the Wi-Fi service's DHCP info. No state is kept
 * between calls.
 */
package com.syritra.beehive;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.format.Formatter;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class NetworkUtils {
    /**
     * 判断当前网络是否是wifi
     *
     * @param context 上下文对象
     * @return true wifi状态
     */
    public static boolean isWifi(Context context) {
        // The service is looked up through the application context; a missing service yields
        // false, just as no active network does below.
        ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (mConnectivityManager == null) {
            return false;
        }
        NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
        // Returns true only when the active network's type is Wi-Fi; no active network gives
        // false.
        return null != mNetworkInfo && mNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * 网络网络类型
     */
    public enum NetworkType {
        NETWORK_ETHERNET("ETHERNET"),   //以太网
        NETWORK_WIFI("WIFI"),           //WiFi
        NETWORK_4G(""),             //4G
        NETWORK_3G(""),             //3G
        NETWORK_2G(""),             //2G
        NETWORK_UNKNOWN("UNKNOWN"),  //未知
        NETWORK_NO("NONE");           //无网络

        private String name;

        NetworkType(String name) {
            this.name = name;
        }

        public String getName() {
            return name == null ? "" : name;
        }
    }

    /**
     * 获取当前网络类型
     *
     * @param context 上下文对象
     * @return 网络类型
     */
    public static NetworkType getNetworkType(Context context) {
        // Starts as NETWORK_NO, which is what is returned when there is no active network or it
        // reports itself unavailable.
        NetworkType netType = NetworkType.NETWORK_NO;
        NetworkInfo info = getActiveNetworkInfo(context);
        if (info != null && info.isAvailable()) {
            // Ethernet and Wi-Fi are decided by the network type alone; only mobile networks look
            // at the subtype.
            if (info.getType() == ConnectivityManager.TYPE_ETHERNET) {
                netType = NetworkType.NETWORK_ETHERNET;
            } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                netType = NetworkType.NETWORK_WIFI;
            } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                // 移动网络，按子类型区分
                switch (info.getSubtype()) {
                    case TelephonyManager.NETWORK_TYPE_LTE:
                    // IWLAN is counted with LTE as 4G.
                    case TelephonyManager.NETWORK_TYPE_IWLAN:
                        netType = NetworkType.NETWORK_4G;
                        break;
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                        netType = NetworkType.NETWORK_3G;
                        break;
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                    case TelephonyManager.NETWORK_TYPE_GSM:
                        netType = NetworkType.NETWORK_2G;
                        break;
                    default:
                        // Subtypes not listed above fall back to a match on the subtype name:
                        // TD-SCDMA by name is still classed as 3G, and any other name is unknown.
                        String subtypeName = info.getSubtypeName();
                        if (subtypeName.equalsIgnoreCase("TD-SCDMA")
                                || subtypeName.equalsIgnoreCase("") || subtypeName.equalsIgnoreCase("")) {
                            netType = NetworkType.NETWORK_3G;
                        } else {
                            netType = NetworkType.NETWORK_UNKNOWN;
                        }
                        break;
                }
            } else {
                // Any other connectivity type is reported as unknown rather than as no network.
                netType = NetworkType.NETWORK_UNKNOWN;
            }
        }
        return netType;
    }

    /**
     * 获取活动网络信息。
     *
     * @param context 上下文。
     * @return 活动网络信息
     */
    private static NetworkInfo getActiveNetworkInfo(Context context) {
        // Returns null both when the service is missing and when no network is active;
        // getNetworkType treats the two cases alike.
        ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (mConnectivityManager == null) {
            return null;
        }
        return mConnectivityManager.getActiveNetworkInfo();
    }

    /**
     * 获取移动设备端IP地址
     *
     * @param useIPv4 是否使用IPv4地址，true为使用IPv4，false则使用IPv6地址
     * @return 端IP地址
     */
    public static String getIpAddress(boolean useIPv4) {
        try {
            // Addresses are gathered only from interfaces that are up and not loopback.
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            LinkedList<InetAddress> adressList = new LinkedList<>();
            for (NetworkInterface nif : interfaces) {
                if (nif.isUp() && !nif.isLoopback()) {
                    List<InetAddress> addresses = Collections.list(nif.getInetAddresses());
                    for (InetAddress address : addresses) {
                        // addFirst reverses the gathering order, so the last address of the last
                        // matching interface is examined first and wins when several qualify.
                        adressList.addFirst(address);
                    }
                }
            }
            for (InetAddress address : adressList) {
                // Loopback addresses are filtered again at the address level, which covers a
                // loopback address bound to a non-loopback interface.
                if (!address.isLoopbackAddress()) {
                    String host = address.getHostAddress();
                    // A colon appears only in IPv6 text, so its absence marks IPv4.
                    boolean isIPv4 = host.indexOf(':') < 0;
                    if (useIPv4) {
                        if (isIPv4) {
                            return host;
                        }
                    } else {
                        if (!isIPv4) {
                            int index = host.indexOf('%');
                            // The IPv6 scope suffix after '%' is dropped and hex letters are
                            // upper-cased, e.g. fe80::1%wlan0 becomes FE80::1.
                            return index < 0 ? host.toUpperCase() : host.substring(0, index).toUpperCase();
                        }
                    }
                }
            }
        } catch (SocketException e) {
            // After printing the stack trace, the method falls through to the same empty result it
            // returns when no address matches.
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 获得wifi状态下的IP地址
     *
     * @param context 上下文对象
     * @return wifi状态下的IP地址
     */
    public static String getWifiIpAddress(Context context) {
        // Returns an empty string when the Wi-Fi service is unavailable.
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null) {
            return "";
        }
        // Formatter.formatIpAddress turns the packed int address from the DHCP info into dotted
        // IPv4 text; the method does not itself check that Wi-Fi is connected.
        return Formatter.formatIpAddress(wifiManager.getDhcpInfo().ipAddress);
    }
}
