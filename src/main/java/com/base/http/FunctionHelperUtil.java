package com.base.http;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;
import java.util.zip.ZipFile;

/**
 * 公用方法: device and app facts sent with every request, input checks and date formats.
 */
public class FunctionHelperUtil {

    /** Mainland mobile numbers: 11 digits starting with 13-19. */
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");
    /** Passwords are letters and digits only; callers check the length (6 to 19). */
    private static final Pattern PASSWORD = Pattern.compile("^[A-Za-z0-9]+$");

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * The channel written into the manifest meta-data UMENG_CHANNEL, or "" when there is none.
     */
    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get("UMENG_CHANNEL") != null) {
                return String.valueOf(info.metaData.get("UMENG_CHANNEL"));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * The IMEI when the phone permission gives it, else the ANDROID_ID, else "".
     */
    public static String getImei(Context context) {
        String id = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            id = tm.getDeviceId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(id)) {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return id == null ? "" : id;
    }

    public static String getSystemVersion(Context context) {
        return Build.VERSION.RELEASE;
    }

    public static int getNowVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    public static String getNowVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? "" : info.versionName;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The inviter's code, written into the comment of the shared APK file; "" for an APK without
     * one. Throws when the installed APK cannot be read.
     */
    public static String getInvitationCode(Context context) throws IOException {
        String apkPath = context.getApplicationInfo().sourceDir;
        if (apkPath == null) {
            throw new FileNotFoundException("apk path unknown");
        }
        ZipFile apk = new ZipFile(apkPath);
        try {
            String comment = apk.getComment();
            return comment == null ? "" : comment.trim();
        } finally {
            apk.close();
        }
    }

    public static boolean isPhoneLegal(String phone) {
        return phone != null && PHONE.matcher(phone).matches();
    }

    public static boolean IsPassword(String password) {
        return password != null && PASSWORD.matcher(password).matches();
    }

    /** Whether the package with this name is installed. */
    public static boolean isAvilible(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Epoch millis as "yyyy-MM-dd". */
    public static String conversionDate(long millis) {
        return format("yyyy-MM-dd", millis);
    }

    /** Epoch millis as "yyyy-MM-dd HH:mm". */
    public static String conversionDateHHmm(long millis) {
        return format("yyyy-MM-dd HH:mm", millis);
    }

    /** Epoch millis as "HH:mm". */
    public static String conversionTime(long millis) {
        return format("HH:mm", millis);
    }

    /** The current time as "HH:mm", shown in the reader's status line. */
    public static String getTime() {
        return format("HH:mm", System.currentTimeMillis());
    }

    private static String format(String pattern, long millis) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }
}
