/*
 * Fragment that inflates a layout containing a WebView once, loads a fixed page into it and
 * attaches a DemoWebViewClient built from this fragment. The inflated view is kept in rootView and
 * returned unchanged by later onCreateView calls, so the page is not loaded again when the view is
 * requested again.
 */
package com.taobao.newjob.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.taobao.newjob.R;

import unnamed.DemoWebViewClient;

public class DemoFragment extends Fragment {

    private View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView != null) {
            // 如果rootView不为null，则不需要再重新加载，防止多次加载浪费资源
        } else{
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            rootView = inflater.inflate(R.layout.fragment_demo,container,false);
            // 这里是加载webView
            WebView webView = (WebView) rootView.findViewById(R.id.webView);
            webView.loadUrl("https://www.shop.example");
            webView.setWebViewClient(new DemoWebViewClient(this));
        }
        return rootView;
    }
}
