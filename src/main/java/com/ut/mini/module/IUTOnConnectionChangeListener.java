package com.ut.mini.module;

import android.content.Context;

/**
 * Told when the active connection changes; type is the new network's kind ("Wi-Fi" for Wi-Fi).
 */
public interface IUTOnConnectionChangeListener {

    void onConnectionChange(Context context, String type, String extraInfo);
}
