/*
 * Pages through a fixed list of guide views held for an activity, adding and removing each view as
 * the pager asks. When the last page is created, its start button gets a rounded background and a
 * GuideStartClickListener holding this adapter, which can later call navigateToWebView to open
 * NJWVWebViewFragment and finish the activity.
 */
package com.taobao.newjob.adapters;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.taobao.newjob.R;
import com.taobao.newjob.ui.fragments.NJWVWebViewFragment;

import java.util.List;

import unnamed.DrawableUtils;
import unnamed.GuideStartClickListener;

/**
 * 导航页 adapter
 *
 */
public class ViewPagerAdapter extends PagerAdapter {

    private List<View> views;
    private Activity activity;

    public ViewPagerAdapter(List<View> views, Activity activity){
        this.views = views;
        this.activity = activity;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(views.get(position));
    }

    @Override
    public void finishUpdate(ViewGroup container) {
    }

    @Override
    public int getCount() {
        return views!=null ? views.size() : 0;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Each page object is its own view, which is why isViewFromObject can compare by identity.
        container.addView(views.get(position), 0);

        if(position == views.size()-1) {
            // Searched in the whole container, so the button must exist in the last page's layout,
            // which was just added.
            Button button = (Button) container.findViewById(R.id.guide_start_newjob);
            DrawableUtils.setRoundDrawable(button, Color.parseColor("#FFFFFF"), Color.parseColor("#d3d3d3"));
            button.setOnClickListener(new GuideStartClickListener(this));

        }
        return views.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    public static void navigateToWebView(ViewPagerAdapter adapter) {// 供外部使用

        adapter.startWebViewAndFinish();
    }


    /**
     * Finishing after startActivity takes the guide off the back stack, so Back does not return to
     * it.
     */
    private void startWebViewAndFinish() {
        Intent intent = new Intent(activity, NJWVWebViewFragment.class);
        activity.startActivity(intent);
        activity.finish();

    }

}
