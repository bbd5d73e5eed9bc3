/*
 * Passes each page selection of the guide pager, with its zero-based index, to
 * GuideActivity.goToPage; the scrolling callbacks do nothing.
 */
package unnamed;

import android.support.v4.view.ViewPager;

import com.taobao.newjob.ui.GuideActivity;

public class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

    private final GuideActivity activity;

    public GuidePageChangeListener(GuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Fires for swipes and, as ViewPager does, for setCurrentItem calls as well.
        GuideActivity.goToPage(activity, position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
