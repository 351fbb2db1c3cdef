/*
 * Static readers of device identifiers and network state. Each id reader turns a null value, or
 * any exception from the system service, into an empty string, while getType lets exceptions
 * through.
 */
package com.obrilor.video.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * What the device says of itself. An id the system refuses reads as empty.
 */
public class FSDevice {

    public static class Wifi {
        public static String getIPAddress(Context context) {
            try {
                int ip = wifi(context).getConnectionInfo().getIpAddress();
                // getIpAddress keeps the first octet in the low byte, so 0x0100A8C0 becomes
                // 192.168.0.1. Masking with 0xff hides the sign bits that >> carries down.
                return (ip & 0xff) + "." + (ip >> 8 & 0xff) + "." + (ip >> 16 & 0xff) + "." + (ip >> 24 & 0xff);
            } catch (Exception e) {
                // Covers a missing Wi-Fi service or connection info as well as a refused
                // permission.
                return "";
            }
        }

        public static String getMacAddress(Context context) {
            try {
                return emptyIfNull(wifi(context).getConnectionInfo().getMacAddress());
            } catch (Exception e) {
                return "";
            }
        }

        private static WifiManager wifi(Context context) {
            return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        }
    }

    public static class Dev {
        public static String getDeviceID(Context context) {
            try {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                // getDeviceId needs the phone-state permission; without it, the SecurityException
                // lands in the catch.
                return emptyIfNull(tm.getDeviceId());
            } catch (Exception e) {
                return "";
            }
        }
    }

    public static class OS {
        public static String getAndroidID(Context context) {
            try {
                return emptyIfNull(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
            } catch (Exception e) {
                return "";
            }
        }
    }

    public static class Network {
        public enum Type {
            NONE, WIFI, MOBILE
        }

        public static Type getType(Context context) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            // No active network and a network that is still connecting both count as NONE.
            if (info == null || !info.isConnected()) {
                return Type.NONE;
            }
            // Every connected type other than Wi-Fi, Ethernet included, is reported as MOBILE.
            return info.getType() == ConnectivityManager.TYPE_WIFI ? Type.WIFI : Type.MOBILE;
        }
    }

    private static String emptyIfNull(String value) {
        return value == null ? "" : value;
    }
}
