/*
 * Builds a device identifier string and switches Wi-Fi on or off. getDeviceId tries the Wi-Fi MAC,
 * the telephony device id, the SIM serial and then a UUID from getOrCreateUuid. It prefixes the
 * first usable value with "a" and a tag naming its source. getOrCreateUuid derives its UUID once
 * and keeps it in a static field and a private preferences file, so later calls and later runs of
 * the app return the same value. An exception while reading the sources drops straight to the
 * UUID.
 */
package com.norvotro.vpn.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

public class WifiUtil {

    /**
     * Process-wide cache of the UUID; null until getOrCreateUuid first runs.
     */
    private static String cachedDeviceId;

    public static String getDeviceId(Context context) {

        StringBuilder sb = new StringBuilder();
        // Every result starts with "a" and then a source tag. MAC 12:34:56:78:9a:bc gives
        // "awifi12:34:56:78:9a:bc", and a UUID gives "aid" followed by the UUID.
        sb.append("a");
        String deviceId = "";
        try {
            // The MAC and telephony getters need permissions. A SecurityException from any of them
            // lands in the catch, which falls back to the UUID.
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifiManager.getConnectionInfo();
            deviceId = info.getMacAddress();
            // The first source that isNullString rejects as empty is skipped, and so is the fixed
            // placeholder MAC that Android 6 and later report. The first real one ends the search.
            if (!StringUtils.isNullString(deviceId) && !"02:00:00:00:00:00".equals(deviceId)) {
                sb.append("wifi");
                sb.append(deviceId);
                return sb.toString();
            }

            TelephonyManager tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            deviceId = tm.getDeviceId();
            if (!StringUtils.isNullString(deviceId)) {
                sb.append("imei");
                sb.append(deviceId);
                return sb.toString();
            }

            deviceId = tm.getSimSerialNumber();
            if (!StringUtils.isNullString(deviceId)) {
                sb.append("sn");
                sb.append(deviceId);
                return sb.toString();
            }
            deviceId = getOrCreateUuid(context);
            if (!StringUtils.isNullString(deviceId)) {
                sb.append("id");
                sb.append(deviceId);
                return sb.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // If getOrCreateUuid throws here, the exception leaves getDeviceId.
            deviceId = getOrCreateUuid(context);
            sb.append("id").append(deviceId);
        }

        // Reached after the catch branch, or with just "a" when every source was rejected.
        return sb.toString();
    }

    public static void setWifiEnabled(Context context, boolean isOpen) {
        WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // setWifiEnabled is called only when the state differs, so asking for the current state
        // does nothing. The platform may refuse the change, and its boolean result is not checked.
        if (isOpen) {
            if (!wm.isWifiEnabled()) {
                wm.setWifiEnabled(true);
            }
        } else {
            if (wm.isWifiEnabled()) {
                wm.setWifiEnabled(false);
            }
        }
    }

    private static String getOrCreateUuid(Context context) {
        // The outer null test skips locking once the value is cached. The inner test stops two
        // threads that both saw null from deriving it twice. Locking on the given context excludes
        // only callers that pass the same context object.
        if (cachedDeviceId == null) {
            synchronized (context) {
                if (cachedDeviceId == null) {

                    SharedPreferences prefs = context.getSharedPreferences("gank_device_id.xml", Context.MODE_PRIVATE);
                    String id = prefs.getString("gank_device_id", null);
                    if (id != null) {
                        // Use the ids previously computed and stored in the prefs file
                        cachedDeviceId = id;
                    } else {
                        // A new id is a name-based UUID from ANDROID_ID, else one from the
                        // telephony device id, else a random UUID. The first two give the same
                        // UUID each time for the same input.
                        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                        try {
                            // A missing ANDROID_ID is as unusable as the known shared one.
                            if (androidId != null && !"9774d56d682e549c".equals(androidId)) {
                                cachedDeviceId = UUID.nameUUIDFromBytes(androidId.getBytes("utf8")).toString();
                            } else {
                                final String deviceId = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
                                cachedDeviceId = deviceId != null ? UUID.nameUUIDFromBytes(deviceId.getBytes("utf8")).toString() : UUID.randomUUID().toString();
                            }
                        } catch (UnsupportedEncodingException e) {
                            // Java guarantees UTF-8 support, so this wrap only satisfies the
                            // checked exception.
                            throw new RuntimeException(e);
                        }

                        // Write the value out to the prefs file
                        prefs.edit().putString("gank_device_id", cachedDeviceId)
                                .commit();
                    }
                }
            }
        }
        return cachedDeviceId;
    }
}
