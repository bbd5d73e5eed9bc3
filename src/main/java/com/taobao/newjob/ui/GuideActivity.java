/*
 * Onboarding screen that shows three pages in a ViewPager with a row of indicator dots below.
 * initViews inflates the pages, wraps them in the adapter and registers a page-change listener
 * built with this activity. It then binds one dot per page from the dots layout. The selected dot
 * is marked by being disabled and the others by being enabled; selectPage moves that mark and
 * tracks currentPage. Back leaves for MainActivity.
 */
package com.taobao.newjob.ui;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.taobao.newjob.R;
import com.taobao.newjob.adapters.ViewPagerAdapter;
import com.taobao.newjob.ui.base.NJBaseActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.GuidePageChangeListener;

/**
 * 应用引导页面
 */
public class GuideActivity extends NJBaseActivity{
    private static final String TAG = GuideActivity.class.getSimpleName();

    private ViewPager viewPager;																// 引导页ViewPager

    private List<View> pageViews;													//需要滑动的页卡集合

    private ViewPagerAdapter pagerAdapter;								//ViewPager适配器

    private ImageView[] dots;															//界面下小圆点标识

    private int currentPage;															//当前所在页

    /**
     * 切换当前页
     *
     * @param activity
     * @param position
     */
    public static void goToPage(GuideActivity activity, int position) {
        // Public static entry point to the private selectPage, so code outside this class that
        // holds the activity can move the dot selection.
        activity.selectPage(position);
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_guide;
    }


    @Override
    protected void initViews() {
        LayoutInflater inflater = LayoutInflater.from(this);
        pageViews = new ArrayList<View>();
        pageViews.add(inflater.inflate(R.layout.guide_one, null));
        pageViews.add(inflater.inflate(R.layout.guide_two, null));
        pageViews.add(inflater.inflate(R.layout.guide_three, null));
        // The adapter gets the same list that initDots later reads for its size, so the page count
        // and the dot count stay equal.
        pagerAdapter = new ViewPagerAdapter(pageViews, this);
        viewPager=(ViewPager) findViewById(R.id.guide_view_pager);
        viewPager.setAdapter(pagerAdapter);

        viewPager.addOnPageChangeListener(new GuidePageChangeListener(this));
        // Must run after pageViews is filled, since the dot array is sized from it.
        initDots();

    }

    @Override
    protected int getBackMode() {
        return 4;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back leaves the guide for MainActivity instead of the previous screen and is reported
        // as handled; other keys go to the default key handling.
        if (keyCode==KeyEvent.KEYCODE_BACK){
            jumpToActivity(MainActivity.class);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 初始化控制下面小圆点的数组
     */
    private void initDots() {
        LinearLayout linear = (LinearLayout) findViewById(R.id.dots_layout);
        // One dot per page, three here. dots_layout must have at least that many ImageView
        // children, because getChildAt returns null past the last child and setEnabled would then
        // throw.
        dots = new ImageView[pageViews.size()];

        // 循环取得小点图片
        for (int i = 0; i < pageViews.size(); i++) {
            dots[i] = (ImageView) linear.getChildAt(i);
            dots[i].setEnabled(true); // 都设为未选中
        }

        currentPage = 0;
        // The convention is inverted: disabled means selected. Page 0 starts selected.
        dots[currentPage].setEnabled(false); // 设置为选中状态
    }

    /**
     * 选中当前界面对应下标的小点
     * @param position
     */
    private void selectPage(int position) {
        // With three pages only positions 0 to 2 are accepted. For example, -1, 3, or the page
        // that is already current all return without changing any dot.
        if(position < 0 || position > pageViews.size() - 1 || currentPage == position) {
            return;
        }
        // The new dot is marked before currentPage is overwritten, because the next line still
        // needs the old index to unmark the previous dot.
        dots[position].setEnabled(false);
        dots[currentPage].setEnabled(true);
        currentPage = position;
    }

}
