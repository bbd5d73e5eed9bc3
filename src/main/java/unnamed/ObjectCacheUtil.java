/*
 * Stores Serializable objects as Base64 strings in private preference files and reads them back.
 * The key and file name pick the entry, so a save and its later read must use the same pair. Both
 * directions log failures instead of throwing: a failed save leaves the old value, and a failed
 * read returns null, as a missing key does.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.taobao.newjob.NJApplication;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Serializable objects kept Base64-encoded in a preference file.
 */
public class ObjectCacheUtil {

    public static void saveObjectBy64(String key, String fileName, Serializable object) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
                out.writeObject(object);
            }
            // apply writes to disk in the background; a read right after still sees the new value.
            prefs(fileName).edit().putString(key, Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT)).apply();
        } catch (Exception e) {
            Logger.d("ObjectCacheUtil", "保存失败: " + e);
        }
    }

    public static Object readObjectBy64(String key, String fileName) {
        String encoded = prefs(fileName).getString(key, null);
        // No stored value: the result is null, the same as a decoding failure.
        if (encoded == null) {
            return null;
        }
        // Same Base64 flags as the save, so the bytes decode back to the serialized form.
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(encoded, Base64.DEFAULT)))) {
            return in.readObject();
        } catch (Exception e) {
            Logger.d("ObjectCacheUtil", "读取失败: " + e);
            return null;
        }
    }

    public static void clearObject(String key, String fileName) {
        prefs(fileName).edit().remove(key).apply();
    }

    private static SharedPreferences prefs(String fileName) {
        return NJApplication.getContext().getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }
}
