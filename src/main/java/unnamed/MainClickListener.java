/*
 * A click listener that, from the main activity, starts an intent naming the web view fragment
 * class, whatever view was clicked.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.taobao.newjob.ui.MainActivity;
import com.taobao.newjob.ui.fragments.NJWVWebViewFragment;

/**
 * "点击" opens the main container.
 */
public class MainClickListener implements View.OnClickListener {

    /**
     * Kept so the click can start the intent from this activity's context.
     */
    private final MainActivity activity;

    public MainClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(activity, NJWVWebViewFragment.class));
    }
}
