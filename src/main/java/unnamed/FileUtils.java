/*
 * Tells whether a path exists, and gives the absolute path of the app's private files folder.
 */
package unnamed;

import com.taobao.newjob.NJApplication;

import java.io.File;

public class FileUtils {

    public static boolean exists(String path) {
        return new File(path).exists();
    }

    public static String getAppFilePath() {
        return NJApplication.getContext().getFilesDir().getAbsolutePath();
    }
}
