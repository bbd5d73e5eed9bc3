/*
 * Stand-in for the lifecycle SDK's Application base: a plain Application.
 */
package com.taobao.android.lifecycle;

import android.app.Application;

public class PanguApplication extends Application {
}
