/*
 * An activity, despite its name, that wires two tab buttons and shows a fragment in host_container
 * for the tab that is clicked. Both fragments are created once with the activity and reused on
 * every switch. The demo tab shows first.
 */
package com.taobao.newjob.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.taobao.newjob.R;
import com.taobao.newjob.ui.base.NJBaseFragmentActivity;

/**
 * 主容器: an Activity, started by Intent, that shows the demo page and "我的" as two tabs.
 */
public class NJWVWebViewFragment extends NJBaseFragmentActivity implements View.OnClickListener {

    private final Fragment demoFragment = new DemoFragment();
    private final Fragment myFragment = new MyFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_host);
        findViewById(R.id.host_tab_demo).setOnClickListener(this);
        findViewById(R.id.host_tab_my).setOnClickListener(this);
        // This runs on every onCreate, so after recreation the demo tab replaces whatever the
        // fragment manager restored.
        showTab(demoFragment);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.host_tab_demo) {
            showTab(demoFragment);
        } else if (v.getId() == R.id.host_tab_my) {
            showTab(myFragment);
        }
    }

    private void showTab(Fragment fragment) {
        // replace removes the fragment now in host_container before it adds the chosen one. commit
        // only schedules the change, which the main thread applies later.
        getSupportFragmentManager().beginTransaction().replace(R.id.host_container, fragment).commit();
    }
}
