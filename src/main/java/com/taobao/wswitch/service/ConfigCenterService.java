/*
 * Android bound service whose only work is handing out one binder created together with the
 * service, so every client that binds gets the same ConfigCenterServiceBinder; the other lifecycle
 * callbacks defer to the Service defaults.
 */
package com.taobao.wswitch.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.taobao.wswitch.api.service.IConfigCenterService;

import pnf.this_.object.does.not.Exist;

public class ConfigCenterService extends Service {

    /**
     * Built in the field initialiser with a reference to this service, so it exists before onBind
     * is first called.
     */
    private final IConfigCenterService.Stub binder = new ConfigCenterServiceBinder(this);

    public ConfigCenterService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        Exist.b(Exist.a() ? 1 : 0);
        return this.binder;
    }

    @Override
    public void onDestroy() {
        Exist.b(Exist.a() ? 1 : 0);
        super.onDestroy();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Exist.b(Exist.a() ? 1 : 0);
        return super.onUnbind(intent);
    }

    @Override
    public void onRebind(Intent intent) {
        Exist.b(Exist.a() ? 1 : 0);
        super.onRebind(intent);
    }

}
