/*
 * Reports whether external storage is mounted for reading and writing.
 */
package android.taobao.windvane.util;

import android.os.Environment;

public class StorageMgr {

    public static boolean checkSDCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
