/*
 * Deprecated activity that shows the inherited mViewController as its whole content view and loads
 * the inherited url and postData into it.
 */
package android.taobao.windvane.activity;

import android.os.Bundle;
import android.view.ViewGroup;

/**
 * This class was Deprecated!
 */
@Deprecated
public class SimpleHybridActivity extends BaseHybridActivity {

	protected ViewGroup rootView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		rootView = mViewController;
		setContentView(rootView);

		mViewController.loadUrl(url, postData);

	}
	@Override
	protected void onDestroy() {
		// Child views are detached before the base class tears down.
		rootView.removeAllViews();
		super.onDestroy();
	}
}
