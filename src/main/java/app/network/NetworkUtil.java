/*
 * Static helpers that read the device's network state: the local IPv4 address, MAC addresses,
 * netmask, Wi-Fi band and SSID, hotspot state and configuration, and the kind of active
 * connection. getIpAddress tries getWifiIpAddress first and falls back to scanning every
 * interface. getWifiIpAddress reads the hotspot interface from getApNetworkInterface when
 * isWifiApEnabled is true. Hotspot state and configuration come from WifiManager methods found by
 * name through ReflectUtils, and WifiApInfo bundles state, configuration and interface into one
 * snapshot. Many methods catch every Throwable and return null, 0 or false instead of throwing.
 * Integer addresses appear in two byte orders: WifiInfo values are lowest byte first, while
 * intToIpString, ipStringToInt and getBroadcastAddress use highest byte first.
 */
package app.network;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;

import com.syrovia.common.AppContext;
import com.syrovia.common.IntValue;
import com.syrovia.common.Logger;
import com.syrovia.common.ReflectUtils;
import com.syrovia.common.StringUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

/**
 * 网络工具类
 */
@SuppressLint({"MissingPermission", "WifiManagerPotentialLeak", "HardwareIds"})
public class NetworkUtil {

    /**
     * 调试日志
     */
    public static final Logger LOG = Logger.getLogger("DzNetUtil");

    /**
     * 获取本机IP地址
     *
     * @param context 安卓上下文
     * @return 返回IP地址字符串（如：192.168.1.216）
     */
    public static String getIpAddress(Context context) {
        // A null context is replaced by the application-wide one from AppContext, so callers
        // without a component at hand can pass null.
        if (context == null) {
            context = AppContext.getContext();
        }

        String sIp;

        // The Wi-Fi or hotspot address wins. The interface scan runs only when that yields null,
        // and null comes back if both fail.
        sIp = getWifiIpAddress(context);
        if (sIp != null) {
            // 优先取WIFI的IP地址
            return sIp;
        }

        sIp = getIpAddressFromInterfaces(context);
        if (sIp != null)
            return sIp;

        return null;
    }

    // Returns the first IPv4 address, in the order the platform lists interfaces and their
    // addresses, that is not loopback (127.x), link-local (169.254.x) or the wildcard 0.0.0.0.
    // Interfaces are not checked for being up, and any exception gives null.
    public static String getIpAddressFromInterfaces(Context context) {
        try {
            if (context == null) {
                context = AppContext.getContext();
            }

            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());

            for (NetworkInterface intf : interfaces) {
                List<InetAddress> addrs = Collections.list(intf.getInetAddresses());

                for (InetAddress addr : addrs) {
                    if (addr instanceof Inet4Address) {
                        if (!addr.isLoopbackAddress() && !addr.isLinkLocalAddress() && !addr.isAnyLocalAddress()) {
                            return addr.getHostAddress();
                        }
                    }
                }
            }
        } catch (Throwable e) {
            LOG.d(e.getMessage());
            e.printStackTrace();
        }

        return null;
    }

    public static String getWifiIpAddress(Context context) {
        try {
            if (context == null) {
                context = AppContext.getContext();
            }

            // With the hotspot on, the address comes from the hotspot interface, using the same
            // IPv4 filter as the interface scan. Otherwise it comes from WifiManager's connection
            // info.
            if (isWifiApEnabled(context)) {
                NetworkInterface networkInterface = getApNetworkInterface(context);
                if (networkInterface == null)
                    return null;

                List<InetAddress> addrs = Collections.list(networkInterface.getInetAddresses());
                for (InetAddress addr : addrs) {
                    if (addr instanceof Inet4Address) {
                        if (!addr.isLoopbackAddress() && !addr.isLinkLocalAddress() && !addr.isAnyLocalAddress()) {
                            return addr.getHostAddress();
                        }
                    }
                }
                // If the AP interface has no usable IPv4 address, this returns null. getIpAddress
                // then falls through to the interface scan.
                return null;
            } else {
                // 网络是否可用
                WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                if (!wm.isWifiEnabled())
                    return null;

                // 获得当前网络的信息
                WifiInfo info = wm.getConnectionInfo();
                if (info == null)
                    return null;

                // ipString表示一个合法的IP
                int ipInt = info.getIpAddress();
                if (ipInt == 0 || ipInt == -1)
                    return null;

                // 把整形地址转换成“*.*.*.*”地址
                return StringUtils.formatIpAddress(ipInt & 0xff, ipInt >>> 8 & 0xff, ipInt >>> 16 & 0xff, ipInt >>> 24 & 0xff);
            }
        } catch (Throwable e) {
            LOG.d(e.getMessage());
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 无效MAC地址前缀
     */
    public static final String DEFAULT_MAC_ADDRESS = "02:00:00:00";

    /**
     * 获取蓝牙MAC地址
     *
     * @return 蓝牙的MAC地址，如00:34:DA:99:B0:A5
     */
    @RequiresApi(api = Build.VERSION_CODES.ECLAIR)
    public static String getBluetoothMacAddress() {
        // Reads the adapter's private mService field by reflection and calls getAddress on that
        // object. A missing adapter, a null service, a non-String result, a result starting with
        // DEFAULT_MAC_ADDRESS, or any thrown error all end in null.
        try {
            BluetoothAdapter bluetootoAdapter = BluetoothAdapter.getDefaultAdapter();
            if (bluetootoAdapter == null) {
                return null;
            }

            String bluetoothMac;
            // Bluetooth mac address of the local Bluetooth adapter (for Bluetooth pairing)
            Field mServiceField = bluetootoAdapter.getClass().getDeclaredField("mService");
            mServiceField.setAccessible(true);

            Object btManagerService = mServiceField.get(bluetootoAdapter);

            if (btManagerService == null) {
                return null;
            }

            // Get get local bluetooth address method
            Object object = btManagerService.getClass().getMethod("getAddress").invoke(btManagerService);

            if (!(object instanceof String)) {
                return null;
            }
            bluetoothMac = (String) object;

            if (!bluetoothMac.startsWith(DEFAULT_MAC_ADDRESS)) {
                return bluetoothMac;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 获取以太网MAC地址
     *
     * @return 以太网MAC地址，如00:34:DA:99:B0:A5
     */
    @RequiresApi(api = Build.VERSION_CODES.GINGERBREAD)
    public static String getEthernetMacAddress() {
        // Interface names are tried in a fixed order and only the first one found is used. If its
        // hardware address is empty or starts with DEFAULT_MAC_ADDRESS, null is returned without
        // trying the remaining names.
        try {
            // 一般会根据实际的网络设备命名规则而定，主要有如下这么几种
            NetworkInterface nif = NetworkInterface.getByName("eth1");
            if (nif == null) {
                nif = NetworkInterface.getByName("wlan0");
            }

            if (nif == null) {
                nif = NetworkInterface.getByName("eth0");
            }

            if (nif == null) {
                nif = NetworkInterface.getByName("wlan1");
            }

            if (nif == null) {
                nif = NetworkInterface.getByName("ap0");
            }

            // As a last resort, the code takes the interface holding 192.168.43.1. The address is
            // given as a literal, so no DNS query is made.
            if (nif == null) {
                InetAddress address = InetAddress.getByName("192.168.43.1");
                if (address != null) {
                    nif = NetworkInterface.getByInetAddress(address);
                }
            }

            if (nif == null) {
                return null;
            }

            String netMac = StringUtils.toMacAddress(nif.getHardwareAddress());
            if (!TextUtils.isEmpty(netMac) && !netMac.startsWith(DEFAULT_MAC_ADDRESS)) {
                return netMac;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return null;
    }

    public static int getNetmask() {
        try {
            // Get list of all network interfaces
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());

            for (NetworkInterface networkInterface : interfaces) {
                if (networkInterface.isUp() && !networkInterface.isLoopback()) {
                    // Get address list of network interface
                    List<InterfaceAddress> interfaceAddresses = networkInterface.getInterfaceAddresses();

                    for (InterfaceAddress address : interfaceAddresses) {
                        // Get IPv4 address
                        if (address.getAddress() instanceof Inet4Address) {
                            // Calculate netmask from prefix length
                            return 0xffffffff << (32 - address.getNetworkPrefixLength());
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0;
    }

    public static String getBroadcastAddress(int ip, int netmask) {
        int broadcast = ip | ~netmask; // 计算广播地址
        // 转换为 IP 地址字符串
        return ((broadcast >> 24) & 0xFF) + "." +
                ((broadcast >> 16) & 0xFF) + "." +
                ((broadcast >> 8) & 0xFF) + "." +
                (broadcast & 0xFF);
    }

    public static float getWifiBandGhz(Context context) {
        // Maps the current connection's frequency in MHz to 2.4, 5.0 or 0 through
        // getBandFromFrequency. There is no AppContext fallback here, so a null context throws.
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        int frequency = wifiManager.getConnectionInfo().getFrequency(); // 获取频率
        return getBandFromFrequency(frequency);
    }

    public static String getWifiSsid(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if (wifiInfo != null) {
            String ssid = wifiInfo.getSSID();
            // WifiInfo wraps a readable SSID in double quotes, so a quoted "Home" becomes Home;
            // any other form is returned unchanged. A null context is not replaced here.
            if (StringUtils.startsWith(ssid, "\"") && StringUtils.endsWith(ssid, "\"")) {
                // 去除前后双引号
                return StringUtils.substring(ssid, 1, ssid.length() - 1);
            }
            return wifiInfo.getSSID();
        }
        return null;
    }

    // Hotspot state codes are read by name from WifiManager's static fields through ReflectUtils
    // when the class loads, with a literal given alongside each. getWifiApState results are
    // compared against these values.
    public static final int WIFI_AP_STATE_DISABLING = ReflectUtils.getIntFieldOr(WifiManager.class, null, "WIFI_AP_STATE_DISABLING", 10);
    public static final int WIFI_AP_STATE_DISABLED = ReflectUtils.getIntFieldOr(WifiManager.class, null, "WIFI_AP_STATE_DISABLED", 11);
    public static final int WIFI_AP_STATE_ENABLING = ReflectUtils.getIntFieldOr(WifiManager.class, null, "WIFI_AP_STATE_ENABLING", 12);
    public static final int WIFI_AP_STATE_ENABLED = ReflectUtils.getIntFieldOr(WifiManager.class, null, "WIFI_AP_STATE_ENABLED", 13);
    public static final int WIFI_AP_STATE_FAILED = ReflectUtils.getIntFieldOr(WifiManager.class, null, "WIFI_AP_STATE_FAILED", 14);

    public static WifiConfiguration getWifiApConfig(Context context) {
        try {
            if (context == null) {
                context = AppContext.getContext();
            }

            // The WifiManager method getWifiApConfiguration is located by name through
            // ReflectUtils and invoked. Any failure, including the lookup, is logged and gives
            // null.
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

            Method method = ReflectUtils.findMethod(WifiManager.class, "getWifiApConfiguration");
            return (WifiConfiguration) ReflectUtils.invokeMethod(method, wifiManager);
        } catch (Throwable e) {
            LOG.d(e.getMessage());
            e.printStackTrace();
            return null;
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.GINGERBREAD)
    public static WifiApInfo getWifiApInfo(Context context) {
        // The three parts are fetched independently, so the snapshot can combine, for example, a
        // disabled state with a found interface, or a null configuration with a valid state.
        int state = getWifiApState(context);
        WifiConfiguration config = getWifiApConfig(context);
        NetworkInterface networkInterface = getApNetworkInterface(context);
        return new WifiApInfo(state, config, networkInterface);
    }

    public static NetworkInterface getApNetworkInterface(Context context) {
        // Looks for an interface named ap0, then for the one holding 192.168.43.1. Null means
        // neither was found or the lookup threw.
        try {
            // 一般会根据实际的网络设备命名规则而定，主要有如下这么几种
            NetworkInterface nif = NetworkInterface.getByName("ap0");
            if (nif == null) {
                InetAddress address = InetAddress.getByName("192.168.43.1");
                if (address != null) {
                    nif = NetworkInterface.getByInetAddress(address);
                }
            }

            return nif;
        } catch (Throwable e) {
            LOG.d(e.getMessage());
            e.printStackTrace();
        }

        return null;
    }

    public static String getWifiApSsid(Context context) {
        // The SSID is returned exactly as stored in the configuration, without the quote stripping
        // that getWifiSsid applies. It is null when the configuration could not be read.
        WifiConfiguration config = getWifiApConfig(context);
        return config == null ? null : config.SSID;
    }

    /**
     * Checks if wifi is enabled
     *
     * @return boolean
     */
    public static boolean isWifiEnabled(Context context) {
        WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        return wm.isWifiEnabled();
    }

    /**
     * Checks if wifi tethering (AP) is enabled
     *
     * @return boolean
     */
    public static boolean isWifiApEnabled(Context context) {
        getWifiApState(context);
        // Only the enabled state counts. Enabling, disabling, failed, and any reflection failure
        // (reported as disabled) all give false.
        return getWifiApState(context) == WIFI_AP_STATE_ENABLED;
    }

    public static int getWifiApState(Context context) {
        try {
            if (context == null) {
                context = AppContext.getContext();
            }

            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

            // The WifiManager method getWifiApState is invoked by name. A failed lookup, a failed
            // call, or a null result (which fails when unboxed to int) all fall through to
            // WIFI_AP_STATE_DISABLED.
            Method method = ReflectUtils.findMethod(WifiManager.class, "getWifiApState");
            return (Integer) ReflectUtils.invokeMethod(method, wifiManager);
        } catch (Throwable e) {
            LOG.d(e.getMessage());
            e.printStackTrace();
        }
        return WIFI_AP_STATE_DISABLED;
    }

    // Snapshot of the hotspot built from a state code, a configuration and an interface; the
    // configuration and interface may be null. All fields are final and computed once in the
    // constructor, and each derived field is null when its source is missing.
    public static class WifiApInfo {
        public final int state;
        public final WifiConfiguration config;
        public final NetworkInterface networkInterface;

        public final String ssid;
        public final byte[] macBytes;
        public final InetAddress address;
        public final String macString;
        public final String ipString;

        @RequiresApi(api = Build.VERSION_CODES.GINGERBREAD)
        public WifiApInfo(int state, WifiConfiguration config, NetworkInterface networkInterface) {
            this.state = state;
            this.config = config;
            this.networkInterface = networkInterface;
            this.ssid = config == null ? null : config.SSID;

            byte[] macBytes = null;
            if (networkInterface != null) {
                try {
                    macBytes = networkInterface.getHardwareAddress();
                } catch (Throwable e) {
                    LOG.d(e.getMessage());
                    e.printStackTrace();
                }
            }
            this.macBytes = macBytes;

            // Unlike the address scans above, only the wildcard address is excluded here. The
            // first IPv4 address listed is kept even if it is loopback or link-local.
            InetAddress netAddress = null;
            if (networkInterface != null) {
                Enumeration<InetAddress> addresses = networkInterface.getInetAddresses();
                while (addresses != null && addresses.hasMoreElements()) {
                    InetAddress address = addresses.nextElement();
                    if (address instanceof Inet4Address && !address.isAnyLocalAddress()) {
                        netAddress = address;
                        break;
                    }
                }
            }
            this.address = netAddress;

            String macAddress = null;
            // A MAC string is built only from exactly six bytes: each byte is converted to hex by
            // IntValue.toHex, the results are joined with colons, and the string is passed through
            // StringUtils.normalize. Any other length leaves null as the input to normalize.
            if (this.macBytes != null && this.macBytes.length == 6) {
                macAddress = String.format("%s:%s:%s:%s:%s:%s",
                        IntValue.toHex(this.macBytes[0]),
                        IntValue.toHex(this.macBytes[1]),
                        IntValue.toHex(this.macBytes[2]),
                        IntValue.toHex(this.macBytes[3]),
                        IntValue.toHex(this.macBytes[4]),
                        IntValue.toHex(this.macBytes[5]));
            }
            this.macString = StringUtils.normalize(macAddress);

            this.ipString = this.address != null ? this.address.getHostAddress() : null;
        }

        public boolean isApEnabled() {
            return state == WIFI_AP_STATE_ENABLED;
        }
    }

    // 频率到波段的映射
    public static float getBandFromFrequency(int frequency) {
        // Ranges are in MHz and inclusive: 2437 gives 2.4f, 5180 gives 5.0f, and anything outside
        // both ranges, such as 5900 or 0, gives 0.
        if (frequency >= 2412 && frequency <= 2484) {
            return 2.4f; // 2.4 GHz
        } else if (frequency >= 5170 && frequency <= 5825) {
            return 5.0f; // 5.0 GHz
        } else {
            return 0; // 未知波段
        }
    }

    // 将整数表示的 IP 地址转换为 IP 地址字符串
    public static String intToIpString(int ipAddress) {
        // Reads the int highest byte first, the order ipStringToInt produces, so 0xC0A80101 prints
        // as 192.168.1.1. This is the reverse of the WifiInfo order used in getWifiIpAddress.
        return String.format("%d.%d.%d.%d",
                (ipAddress >>> 24) & 0xFF,
                (ipAddress >>> 16) & 0xFF,
                (ipAddress >>> 8) & 0xFF,
                ipAddress & 0xFF);
    }

    // 将 IP 地址字符串转换为整数表示（取地址的前4个字节）
    public static int ipStringToInt(String ipString) {
        try {
            byte[] bytes = InetAddress.getByName(ipString).getAddress();
            return (bytes[0] & 0xFF) << 24 | (bytes[1] & 0xFF) << 16 | (bytes[2] & 0xFF) << 8 | (bytes[3] & 0xFF);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return 0; // 如果转换失败，返回0表示无效IP地址
    }

    public static boolean isCellularConnected(Context context) {
        try {
            if (context == null) {
                context = AppContext.getContext();
            }
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            Network network = connectivityManager.getActiveNetwork();
            // A null active network gives false. A null capabilities object throws inside the try
            // block, which also ends in false.
            if (network == null) {
                return false;
            }

            NetworkCapabilities activeNetwork = connectivityManager.getNetworkCapabilities(network);
            // 检查是否使用移动网络（Cellular）
            return activeNetwork.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR);
        } catch (Throwable e) {
            LOG.d(e.getMessage());
            e.printStackTrace();
        }
        return false;
    }

    public static boolean isWifiTransportActive(Context context) {
        try {
            if (context == null) {
                context = AppContext.getContext();
            }
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            Network network = connectivityManager.getActiveNetwork();
            // Follows the same flow as isCellularConnected but tests the active network for the
            // Wi-Fi transport instead.
            if (network == null) {
                return false;
            }

            NetworkCapabilities activeNetwork = connectivityManager.getNetworkCapabilities(network);
            // 检查是否使用 WiFi 传输
            return activeNetwork.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
        } catch (Throwable e) {
            LOG.d(e.getMessage());
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 是否连接上了私有的WIFI
     *
     * @param context 安卓上下文
     * @return 是返回true，否则返回false
     */
    public static boolean isConnectedToPrivateWifi(Context context) {
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connManager.getActiveNetworkInfo();

        if (networkInfo != null && networkInfo.isConnected()) {
            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                int ipInt = wifiManager.getConnectionInfo().getIpAddress();

                String ipAddress = String.format("%d.%d.%d.%d",
                        (ipInt & 0xff),
                        (ipInt >> 8 & 0xff),
                        (ipInt >> 16 & 0xff),
                        (ipInt >> 24 & 0xff));

                return isPrivateIpAddress(ipAddress);
            }
        }

        return false;
    }

    /**
     * 网络是否可用
     *
     * @param context 安卓上下文
     * @return 如果网络可用则返回true，否则返回false
     */
    public static boolean isNetworkConnected(Context context) {
        try {
            if (context == null) {
                context = AppContext.getContext();
            }

            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();

            if (networkInfo != null) {
                // Only the CONNECTED state counts; CONNECTING, or no active network at all, gives
                // false.
                if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        } catch (Throwable e) {
            LOG.d(e.getMessage());
            e.printStackTrace();
        }

        return false;
    }

    /**
     * 判断IP地址是否为私有地址
     *
     * @param ipAddress IP地址字符串
     * @return true表示IP地址为私有地址，false表示不是私有地址
     */
    public static boolean isPrivateIpAddress(String ipAddress) {
        String[] segments = ipAddress.split("\\.");
        if (segments.length != 4) {
            return false; // 无效的IP地址格式
        }

        try {
            int segment1 = Integer.parseInt(segments[0]);
            int segment2 = Integer.parseInt(segments[1]);

            if ((segment1 == 10) || (segment1 == 172 && segment2 >= 16 && segment2 <= 31) || (segment1 == 192 && segment2 == 168)) {
                return true;
            }
        } catch (NumberFormatException ex) {
            return false;
        }

        return false;
    }

}
