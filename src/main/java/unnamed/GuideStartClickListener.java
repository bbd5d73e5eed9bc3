/*
 * Hands a click on the guide's start view to ViewPagerAdapter.navigateToWebView, together with the
 * adapter the listener was built with.
 */
package unnamed;

import android.view.View;

import com.taobao.newjob.adapters.ViewPagerAdapter;

public class GuideStartClickListener implements View.OnClickListener {

    private final ViewPagerAdapter adapter;

    public GuideStartClickListener(ViewPagerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        ViewPagerAdapter.navigateToWebView(adapter);
    }
}
