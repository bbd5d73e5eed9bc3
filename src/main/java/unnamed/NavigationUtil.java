/*
 * Starts the multiplex web view activity, passing the page address in the "url" extra.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;

import com.taobao.newjob.ui.MultiplexWebViewActivity;

/**
 * Opens a URL in the in-app web page.
 */
public class NavigationUtil {

    public static void gotoMultiplexContainer(Activity activity, String url) {
        // A null activity starts nothing, and no error is raised.
        if (activity != null) {
            Intent intent = new Intent(activity, MultiplexWebViewActivity.class);
            intent.putExtra("url", url);
            activity.startActivity(intent);
        }
    }
}
