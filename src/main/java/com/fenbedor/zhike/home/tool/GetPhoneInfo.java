package com.fenbedor.zhike.home.tool;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;
import java.util.UUID;

public class GetPhoneInfo {

    //校验码：请求时间
    public static String getSign(Context context) {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date());
    }

    //唯一编号
    public static String getOutTradeNo() {
        String key = new SimpleDateFormat("MMddHHmmss", Locale.CHINA).format(new Date());
        key = key + Math.abs(new Random().nextLong());
        return key.substring(0, 15);
    }

    public static boolean isOpenGPS(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return locationManager != null && (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    public static boolean isPkgInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    //设备标识：由机型信息生成，不需要权限
    public static String getdeviceId() {
        String info = Build.BOARD + Build.BRAND + Build.DEVICE + Build.HARDWARE + Build.MANUFACTURER + Build.MODEL + Build.PRODUCT;
        return new UUID(info.hashCode(), Build.FINGERPRINT.hashCode()).toString();
    }
}
