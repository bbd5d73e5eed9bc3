package unnamed;

import com.google.gson.Gson;
import com.taobao.newjob.NJApplication;

import java.io.InputStreamReader;
import java.io.Reader;

/**
 * Reads a JSON asset into the given type; null when the asset is missing or broken.
 */
public class AssetConfigLoader {

    public static <T> T getDataFromAssets(String fileName, Class<T> clazz) {
        // The reader is closed even when parsing fails. A missing asset or bad JSON gives null,
        // and so does an empty asset, as Gson returns null for empty input.
        try (Reader reader = new InputStreamReader(NJApplication.getContext().getAssets().open(fileName), "UTF-8")) {
            return new Gson().fromJson(reader, clazz);
        } catch (Exception e) {
            Logger.d("AssetConfigLoader", "读取" + fileName + "失败: " + e);
            return null;
        }
    }
}
