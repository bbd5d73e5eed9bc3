/*
 * Collects device, SIM, network, display, storage and system facts as plain values for the account
 * component. Telephony and display lookups go through two cached static handles that init fills
 * and checkNull refills lazily, so callers need not call init first, but DataProviderFactory must
 * already supply an application context. IMEI and IMSI come from the data provider rather than the
 * system, and the carrier name, MCC and MNC are derived from that IMSI. Most getters catch
 * failures, log them through AliUserLog and return an empty string, -1 or another fixed fallback
 * instead of throwing.
 */
package com.ali.user.mobile.info;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Proxy;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.util.DisplayMetrics;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.log.AliUserLog;
import com.ali.user.mobile.util.DeviceProperties;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Locale;

/**
 * 帐号组件设备信息工具类.
 *
 */
public class DeviceInfoUtil {
    
    private static final String TAG = "DeviceInfoUtil";
    /**
     * Cached system handles shared by the telephony and display getters; null until init or the
     * first checkNull.
     */
    private static TelephonyManager mTelephonyManager;
    private static DisplayMetrics mDisplayMetrics;
    
    
    /**
     * Key names for device facts; ANDROID_ID doubles as the Settings.Secure name read in
     * getAndroidId.
     */
    public static final String MOBILE_NUM = "mobile_num";
    
    public static final String IMSI = "imsi";
    
    public static final String IMEI = "imei";
    
    public static final String OS = "os";
    
    public static final String USER_AGENT = "user_agent";
    
    public static final String DEVICE_ID = "device_id";
    
    public static final String ANDROID_ID = "android_id";
    
    public static final String MAC_ADDRESS = "mac_address";
    
    public static final String DIMENSION = "dimension";
    
    public static final String VERSION = "version";

    public static final String KEY = "key";
    /**
     * Reads both handles from the application context; calling it again simply replaces them.
     */
    public static void init() {
        mTelephonyManager = (TelephonyManager) DataProviderFactory.getApplicationContext().getSystemService(
                Context.TELEPHONY_SERVICE);
        mDisplayMetrics = DataProviderFactory.getApplicationContext().getResources().getDisplayMetrics();
    }

    /**
     * Reads the ro.secure system property: "1" means not rooted, "0" means rooted, and any other
     * value, a null or a thrown exception falls through to false.
     */
    public static boolean isRooted() {
        boolean flag = false;
        try {
            String secure = DeviceProperties.getProperties("ro.secure");
            if (secure != null && "1".equals(secure)) {
                return false;
            } else if (secure != null && "0".equals(secure)) {
                return true;
            }
        } catch (Exception e) {
            AliUserLog.e(TAG, "DeviceInfoUtil.isRooted()", e);
        }
        return flag;
    }

    /**
     * Reads the current configuration on each call instead of the cached display metrics.
     */
    public static boolean isPortrait() {
        return DataProviderFactory.getApplicationContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * True only when a default proxy host is set and is not blank after trimming.
     */
    public static boolean hasProxy() {
        String proxyHost = Proxy.getDefaultHost();
        return proxyHost != null && !"".equals(proxyHost.trim());
    }

    /**
     * Delegates to the data provider, so the IMSI-based helpers below work on whatever that
     * provider supplies.
     */
    public static String getImei() {
        return DataProviderFactory.getDataProvider().getImei();
    }
    
    public static String getImsi() {
        return DataProviderFactory.getDataProvider().getImsi();
    }
    
    /**
     * The "" default survives only if the call throws, for instance a SecurityException when the
     * phone-state permission is missing; a null from TelephonyManager is passed through as is. The
     * telephony getters that follow behave the same way.
     */
    public static String getSimSerialNumber() {
        String simSerailNumber = "";
        try {
            checkNull();
            simSerailNumber = mTelephonyManager.getSimSerialNumber();
        } catch (Exception e) {
            AliUserLog.e(TAG, "DeviceInfoUtil.getSimSerialNumber()", e);
        }
        return simSerailNumber;
    }
    
    public static String getSubscriberId() {
        String subscriberId = "";
        try {
            checkNull();
            subscriberId = mTelephonyManager.getSubscriberId();
        } catch (Exception e) {
            AliUserLog.e(TAG, "DeviceInfoUtil.getSubscriberId()", e);
        }
        return subscriberId;
    }
    
    public static String getNetworkOperator() {
        String networkOperator = "";
        try {
            checkNull();
            networkOperator = mTelephonyManager.getNetworkOperator();
        } catch (Exception e) {
            AliUserLog.e(TAG, "DeviceInfoUtil.getNetworkOperator()", e);
        }
        return networkOperator;
    }
    
    public static String getSimOperator() {
        String simOperator = "";
        try {
            checkNull();
            simOperator = mTelephonyManager.getSimOperator();
        } catch (Exception e) {
            AliUserLog.e(TAG, "DeviceInfoUtil.getSimOperator()", e);
        }
        return simOperator;
    }

    public static String getLine1Number() {
        String line1Number = "";
        try {
            checkNull();
            line1Number = mTelephonyManager.getLine1Number();
        } catch (Exception e) {
            AliUserLog.e(TAG, "DeviceInfoUtil.getLine1Number()", e);
        }
        return line1Number;
    }
    
    public static String getSimOperatorName() {
        String simOperatorName = "";
        try {
            checkNull();
            simOperatorName = mTelephonyManager.getSimOperatorName();
        } catch (Exception e) {
            AliUserLog.e(TAG, "DeviceInfoUtil.getSimOperatorName()", e);
        }
        return simOperatorName;
    }
    
    /**
     * Picks a carrier name by matching the start of the IMSI against four fixed prefixes; a null
     * IMSI returns "" early, and an IMSI with none of these prefixes also gives "".
     */
    public static String getProvidersName() {
        String providersName = "";
        try {
            String imsi = getImsi();
            if (imsi == null){
                return "";
            } else if (imsi.startsWith("46000") || imsi.startsWith("46002")) {
                providersName = "中国移动";
            } else if (imsi.startsWith("46001")) {
                providersName = "中国联通";
            } else if (imsi.startsWith("46003")) {
                providersName = "中国电信";
            }   
        } catch (Exception e) {
            AliUserLog.e(TAG, "DeviceInfoUtil.getProvidersName()", e);
        }
        return providersName;
    }
    
    /**
     * Puts the smaller dimension first so the result is the same in either orientation: 1920 wide
     * by 1080 high gives "1080*1920".
     */
    public static String getResolution() {
        String resolution = "";
        try {
            checkNull();
            int widthPix = mDisplayMetrics.widthPixels;
            int heightPix = mDisplayMetrics.heightPixels;
            resolution = String.valueOf(Math.min(widthPix, heightPix)) + "*" + String.valueOf(Math.max(widthPix, heightPix));
        } catch (Exception e) {
            AliUserLog.e(TAG, "DeviceInfoUtil.getDisplayMetrics()", e);
        }
        return resolution;
    }
    
    /**
     * checkNull sits outside the try, so a failure while initialising propagates instead of
     * yielding -1; -1 also covers no location and an unrecognised location type.
     */
    public static int getCellId() {
        checkNull();
        try {
            CellLocation cell = mTelephonyManager.getCellLocation();
            if (cell != null) {
                if (cell instanceof GsmCellLocation) {
                    GsmCellLocation g = (GsmCellLocation) cell;
                    return g.getCid();
                } else if (cell instanceof CdmaCellLocation) {
                    CdmaCellLocation c = (CdmaCellLocation) cell;
                    return c.getBaseStationLatitude();
                }
            }
        } catch (Exception e) {
            AliUserLog.e(TAG, "DeviceInfoUtil.getCellId()", e);
        }
        return -1;
    }

    /**
     * Joins the two numbers with no separator, e.g. cell 1234 and area 56 give "123456"; if either
     * lookup returns -1 the result is "".
     */
    public static String getCellIdString() {
        String cid = "";
        int cellId = getCellId();
        int lac = getTelLac();
        if (cellId != -1 && lac != -1) {
            StringBuffer sb = new StringBuffer();
            sb.append(cellId).append(lac);
            cid = sb.toString();
        }
        return cid;
    }
    
    /**
     * Same structure as getCellId, returning -1 when no value can be read.
     */
    public static int getTelLac() {
        checkNull();
        try {
            CellLocation cell = mTelephonyManager.getCellLocation();
            if (cell != null) {
                if (cell instanceof GsmCellLocation) {
                    GsmCellLocation g = (GsmCellLocation) cell;
                    return g.getLac();
                } else if (cell instanceof CdmaCellLocation) {
                    CdmaCellLocation c = (CdmaCellLocation) cell;
                    return c.getBaseStationLongitude();
                }
            }
        } catch (Exception e) {
            AliUserLog.e(TAG, "DeviceInfoUtil.getTelLac()", e);
        }
        return -1;
    }

    /**
     * MCC is the first three IMSI characters, e.g. "310260123456789" gives "310"; a null IMSI or
     * one shorter than three characters gives "".
     */
    public static String getMcc() {
        String mcc = "";
        String imsi = getImsi();
        if (imsi != null && imsi.length() >= 3) {
            mcc = imsi.substring(0, 3);
        }
        return mcc;
    }

    /**
     * Takes the two characters after the MCC, so the same IMSI gives "26"; needs at least five
     * characters.
     */
    public static String getMnc() {
        String mnc = "";
        String imsi = getImsi();
        if (imsi != null && imsi.length() >= 5) {
            mnc = imsi.substring(3, 5);
        }
        return mnc;
    }
    
    /**
     * Unlike most getters, these two do not catch, so an init failure reaches the caller.
     */
    public static int getWidthPix() {
        checkNull();
        return mDisplayMetrics.widthPixels;
    }
    
    public static int getHeightPix() {
        checkNull();
        return mDisplayMetrics.heightPixels;
    }

    /**
     * Checks the permission against this app's own package name.
     */
    public static boolean checkPermission(String permission) {
        return (DataProviderFactory.getApplicationContext().getPackageManager().checkPermission(permission, DataProviderFactory.getApplicationContext().getPackageName())) == PackageManager.PERMISSION_GRANTED;
    }
    
    /**
     * Calls the hidden android.os.SystemProperties.get(key, default) through reflection with a
     * null default; the method is static, so the receiver passed to invoke is ignored. A null
     * result or any reflection failure ends as "".
     */
    public static String getMobileSerialNum() {
        String serialNum = null;
        try {
            Class<?> systemProperties = Class.forName("android.os.SystemProperties");
            Method get = systemProperties.getMethod("get", new Class[] { String.class, String.class });
            serialNum = (String) get.invoke(systemProperties, new Object[] { "ro.serialno" , null});
        } catch (Exception e) {
            AliUserLog.e(TAG, "DeviceInfoUtil.getMobileSerialNum()", e);
        }
        return serialNum != null ? serialNum.trim() : "";
    }
    
    public static String getAndroidId() {
        String androidId = null;
        try {
            // ANDROID_ID holds "android_id", the Settings.Secure key name.
            androidId = android.provider.Settings.Secure.getString(DataProviderFactory.getApplicationContext().getContentResolver(), ANDROID_ID);
        } catch (Exception e) {
            AliUserLog.e(TAG, "DeviceInfoUtil.getAndroidId()", e);
        }
        return androidId != null ? androidId.trim() : "";
    }
    
    /**
     * Combines the release and API level, e.g. "android9,28" for release 9 at level 28.
     */
    public static String getOS() {
        String os = "";
        try {
            os = "android" + Build.VERSION.RELEASE + "," + Build.VERSION.SDK_INT;
        } catch (Exception e) {
            AliUserLog.e(TAG, "DeviceInfoUtil.getOS()", e);
        }
        return os;
    }
    
    public static String getMobileBrand() {
        return android.os.Build.BRAND;
    }
    
    public static String getMobileModel() {
        return android.os.Build.MODEL;
    }
    
    public static String getSystemVersion() {
        return android.os.Build.VERSION.RELEASE;
    }
    
    /**
     * Reads the default locale on each call, so it follows later locale changes.
     */
    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }
    
    public static String getCountry() {
        return Locale.getDefault().getCountry();
    }
    
    public static int getVersionNum() {
        return android.os.Build.VERSION.SDK_INT;
    }
    
    /**
     * Total size in bytes of the data partition; the block values are held in longs before
     * multiplying, so the product cannot overflow int, e.g. 4096-byte blocks × 1,000,000 blocks
     * give "4096000000". On failure it returns the fixed string "100000".
     */
    public static String getStorageSize() {
        String size = null;
        try {
            File path = Environment.getDataDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize();
            long totalBlocks = stat.getBlockCount();
            size = String.valueOf(totalBlocks * blockSize);
        } catch (Exception e) {
            AliUserLog.e(TAG, "DeviceInfoUtil.getStorageSize()", e);
            size = "100000";
        }
        return size;
    }
    
    /**
     * Parses only the first line of /proc/meminfo, taking the text between the first ':' and the
     * first 'k', so "MemTotal:  2048000 kB" yields "2048000"; a missing or empty file leaves "0".
     */
    public static String getMemorySize() {
        long memorySize = 0;
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/meminfo"), 8);
            String line = reader.readLine();
            if (line != null) {
                memorySize = Integer.parseInt(line.substring(line.indexOf(':') + 1, line.indexOf('k')).trim());    
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closes the reader on every path, including after a read error.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return String.valueOf(memorySize);
    }
    
    /**
     * Measured only when the probe-file test passes; otherwise, or if StatFs fails, the result is
     * "".
     */
    public static String getTotalExternalMemorySize() {
        String size = "";
        if (detectSDCardAvailability()) { 
            try {
                File path = Environment.getExternalStorageDirectory();
                StatFs stat = new StatFs(path.getPath());
                long blockSize = stat.getBlockSize();
                long totalBlocks = stat.getBlockCount();
                size = String.valueOf(totalBlocks * blockSize);
            } catch (Exception e) {
                AliUserLog.e(TAG, "DeviceInfoUtil.getTotalExternalMemorySize()", e);
            }
        }
        return size;
    }
    
    
   /**
    * Tests writability by creating a file under /sdcard named with the current time and deleting
    * it at once; true only when the create succeeded, and the delete result is ignored.
    */
   @SuppressLint("SdCardPath")
   public static boolean detectSDCardAvailability() {
       boolean flag = false;
       try {
           String path = "/sdcard/" + System.currentTimeMillis() + ".test";
        File file = new File(path);
        flag = file.createNewFile();
        file.delete();
       } catch (Exception e) {
           AliUserLog.e(TAG, "DeviceInfoUtil.detectSDCardAvailability()", e);
       }
       return flag;
    }
    
    /**
     * No adapter on the device, a null address or an exception each give "".
     */
    public static String getBluetoothMac() {
        String btsMac = null;
        try {
            BluetoothAdapter ba = BluetoothAdapter.getDefaultAdapter();
            if (ba != null) {
                btsMac = ba.getAddress();
            }
        } catch (Exception e) {
            AliUserLog.e(TAG, "DeviceInfoUtil.getBluetoothMac()", e);
        }
        return btsMac != null ? btsMac.trim() : "";
    }
    
    /**
     * Always returns "android"; nothing is appended to the builder.
     */
    public static String getUA() {
        StringBuilder ua = new StringBuilder("android");
        return ua.toString();
    }
    
    /**
     * Always returns an empty string.
     */
    public static String getCameraSize() {
        return "";
    }
    
    /**
     * Refills both handles when either one is null, which lets every getter run before init has
     * been called.
     */
    private static void checkNull() {
        if (mTelephonyManager == null || mDisplayMetrics == null) {
            init();
        }
    }

}
