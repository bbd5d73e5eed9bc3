/*
 * Stand-in for the maker's service locator: binds the app's own service whose intent action is the
 * AIDL interface's name and returns the interface over its binder. Blocks until the service is
 * connected, so it must not be called on the main thread.
 */
package com.taobao.android.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.IBinder;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class Services {

    private static final long BIND_TIMEOUT_SECONDS = 20;

    public static <T> T get(Context context, Class<T> iface) throws Exception {
        Intent intent = new Intent(iface.getName());
        intent.setPackage(context.getPackageName());
        List<ResolveInfo> services = context.getPackageManager().queryIntentServices(intent, 0);
        if (services == null || services.isEmpty()) {
            return null;
        }
        ServiceInfo info = services.get(0).serviceInfo;
        intent.setComponent(new ComponentName(info.packageName, info.name));
        final CountDownLatch connected = new CountDownLatch(1);
        final IBinder[] binder = new IBinder[1];
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                binder[0] = service;
                connected.countDown();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            return null;
        }
        if (!connected.await(BIND_TIMEOUT_SECONDS, TimeUnit.SECONDS) || binder[0] == null) {
            context.unbindService(connection);
            return null;
        }
        Class<?> stub = Class.forName(iface.getName() + "$Stub", true, iface.getClassLoader());
        return iface.cast(stub.getMethod("asInterface", IBinder.class).invoke(null, binder[0]));
    }
}
