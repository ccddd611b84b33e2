/*
 * Device and request helpers. getdeviceId hashes build constants into a UUID, getSign formats the
 * current time, and retrunMap AES-encrypts both with the caller's key so they can travel with a
 * request. The other methods check location providers and installed packages, and read or delete
 * files in the app's private files folder.
 */
package com.fenbedor.zhike.home.tool;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class GetPhoneInfo {

    //校验码：请求时间
    public static String getSign(Context context) {
        // Fourteen digits: year, month, day, hour, minute and second in the device's default time
        // zone. The context argument is not used.
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date());
    }

    //唯一编号
    public static String getOutTradeNo() {
        String key = new SimpleDateFormat("MMddHHmmss", Locale.CHINA).format(new Date());
        key = key + Math.abs(new Random().nextLong());
        // Ten digits of month-to-second time, followed by the random number's digits, are cut to
        // 15 characters. This normally leaves the random number's first five digits, so two calls
        // in the same second differ only in those five digits.
        return key.substring(0, 15);
    }

    public static boolean isOpenGPS(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // True when either GPS or network location is enabled. A missing service gives false.
        return locationManager != null && (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    public static boolean isPkgInstalled(Context context, String packageName) {
        try {
            // A missing package throws NameNotFoundException, which is the only path to false.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    //设备标识：由机型信息生成，不需要权限
    public static String getdeviceId() {
        String info = Build.BOARD + Build.BRAND + Build.DEVICE + Build.HARDWARE + Build.MANUFACTURER + Build.MODEL + Build.PRODUCT;
        // Each String hash code is sign-extended into one 64-bit half of the UUID. Because only
        // build constants are used, the id survives reinstalls and is identical on devices with
        // the same build values.
        return new UUID(info.hashCode(), Build.FINGERPRINT.hashCode()).toString();
    }

    //设备信息（值已用aesKey加密），调用方再加入请求字段
    public static Map<String, Object> retrunMap(Context context, String aesKey) {
        Map<String, Object> map = new HashMap<>();
        // Each value is encrypted separately. A bad key leaves both entries null.
        map.put("uuid", AESUtil.encrypt(getdeviceId(), aesKey));
        map.put("sign", AESUtil.encrypt(getSign(context), aesKey));
        return map;
    }

    //应用目录下文件的文本，读取失败为""
    public static String getFileOutputString(Context context, String fileName) {
        StringBuilder text = new StringBuilder();
        // A missing file throws FileNotFoundException, which is an IOException, so the result is
        // "".
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.openFileInput(fileName), "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // Lines are joined with no separator, so line breaks from the file are lost.
                text.append(line);
            }
        } catch (IOException e) {
            return "";
        }
        return text.toString();
    }

    public static void deleteFile(Context context, String fileName) {
        // Context.deleteFile returns false for a missing file. That result is ignored, so a
        // missing file is not an error.
        context.deleteFile(fileName);
    }
}
