/*
 * Defines a Binder IPC contract for a configuration service and both ends of it. A client turns an
 * IBinder into an IConfigCenterService with Stub.asInterface, which hands back the local object
 * when the binder lives in the same process and otherwise wraps it in Proxy. Each Proxy method
 * writes the interface token and then its arguments into a Parcel in a fixed order, calls transact
 * with that method's code, and rethrows any exception the service reported; String methods then
 * read one string back. On the serving side, Stub.onTransact checks the token, reads the arguments
 * in the same order, calls the abstract method a subclass implements, and writes a no-exception
 * marker followed by any result. Client and service must agree on the descriptor, every code and
 * every argument order.
 */
package com.taobao.wswitch.api.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import pnf.this_.object.does.not.Exist;

public interface IConfigCenterService extends IInterface {

    public static abstract class Stub extends Binder implements IConfigCenterService {
        /**
         * Written first into every request and checked by enforceInterface before any arguments
         * are read; it is also the answer to INTERFACE_TRANSACTION, and queryLocalInterface is
         * looked up by it.
         */
        private static final String DESCRIPTOR = "com.taobao.wswitch.api.service.IConfigCenterService";
        /**
         * One code per method, 1 to 9, each used once. Proxy and onTransact must use the same
         * value for a method, and a code that onTransact does not list falls through to
         * Binder.onTransact.
         */
        static final int TRANSACTION_addExtraGroup = 3;
        static final int TRANSACTION_addIntentActionGroupNames = 8;
        static final int TRANSACTION_getConfig = 5;
        static final int TRANSACTION_getConfigContent = 6;
        static final int TRANSACTION_getConfigContentRecommand = 7;
        static final int TRANSACTION_getConfigRecommend = 4;
        static final int TRANSACTION_getIntentActionNameByGroupName = 9;
        static final int TRANSACTION_init = 1;
        static final int TRANSACTION_initialize = 2;

        /**
         * Client-side implementation used when the binder belongs to another process; its only
         * state is the remote binder, and every call goes through transact.
         */
        static class Proxy implements IConfigCenterService {
            /**
             * Target of every transact call; asBinder also returns it, so the proxy and the remote
             * object share one binder identity.
             */
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                Exist.b(Exist.a() ? 1 : 0);
                return this.remote;
            }

            /**
             * Not part of IConfigCenterService; it returns the same descriptor that every request
             * is stamped with.
             */
            public String getInterfaceDescriptor() {
                Exist.b(Exist.a() ? 1 : 0);
                return Stub.DESCRIPTOR;
            }

            @Override
            public void init(String appKey, String deviceId, String appVersion, boolean isPrd, String[] groupNames) throws RemoteException {
                Exist.b(Exist.a() ? 1 : 0);
                // The flag goes over the wire as 0 or 1; onTransact turns any nonzero int back
                // into true.
                int i = 0;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    // The token must precede the arguments because enforceInterface on the other
                    // side consumes it before the first readString.
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeString(appKey);
                    _data.writeString(deviceId);
                    _data.writeString(appVersion);
                    if (isPrd) {
                        i = 1;
                    }
                    _data.writeInt(i);
                    _data.writeStringArray(groupNames);
                    // Flags 0 makes this a two-way call: transact returns only after the service
                    // has filled _reply.
                    this.remote.transact(Stub.TRANSACTION_init, _data, _reply, 0);
                    // Rethrows an exception the service wrote into the reply, so a failure inside
                    // the remote method reaches the caller here rather than passing silently.
                    _reply.readException();
                } finally {
                    // Runs whether transact succeeded or threw, so both pooled parcels are given
                    // back exactly once; neither may be touched after this.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void initialize(String[] groupNames) throws RemoteException {
                Exist.b(Exist.a() ? 1 : 0);
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeStringArray(groupNames);
                    this.remote.transact(Stub.TRANSACTION_initialize, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void addExtraGroup(String appKey, String groupName, boolean isPrd) throws RemoteException {
                Exist.b(Exist.a() ? 1 : 0);
                int i = 0;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeString(appKey);
                    _data.writeString(groupName);
                    if (isPrd) {
                        i = 1;
                    }
                    _data.writeInt(i);
                    this.remote.transact(Stub.TRANSACTION_addExtraGroup, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public String getConfigRecommend(String appKey, String groupName, String key, String defaultValue) throws RemoteException {
                Exist.b(Exist.a() ? 1 : 0);
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeString(appKey);
                    _data.writeString(groupName);
                    _data.writeString(key);
                    _data.writeString(defaultValue);
                    this.remote.transact(Stub.TRANSACTION_getConfigRecommend, _data, _reply, 0);
                    _reply.readException();
                    // The return value is computed before the finally block recycles _reply, so
                    // the string is already copied out when the parcel goes back to the pool.
                    return _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public String getConfig(String groupName, String key, String defaultValue) throws RemoteException {
                Exist.b(Exist.a() ? 1 : 0);
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeString(groupName);
                    _data.writeString(key);
                    _data.writeString(defaultValue);
                    this.remote.transact(Stub.TRANSACTION_getConfig, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public String getConfigContent(String groupName) throws RemoteException {
                Exist.b(Exist.a() ? 1 : 0);
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeString(groupName);
                    this.remote.transact(Stub.TRANSACTION_getConfigContent, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public String getConfigContentRecommand(String appKey, String groupName) throws RemoteException {
                Exist.b(Exist.a() ? 1 : 0);
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeString(appKey);
                    _data.writeString(groupName);
                    this.remote.transact(Stub.TRANSACTION_getConfigContentRecommand, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void addIntentActionGroupNames(String[] actionMapGroupNames) throws RemoteException {
                Exist.b(Exist.a() ? 1 : 0);
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeStringArray(actionMapGroupNames);
                    this.remote.transact(Stub.TRANSACTION_addIntentActionGroupNames, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public String getIntentActionNameByGroupName(String groupName) throws RemoteException {
                Exist.b(Exist.a() ? 1 : 0);
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeString(groupName);
                    this.remote.transact(Stub.TRANSACTION_getIntentActionNameByGroupName, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        /**
         * attachInterface registers this object under DESCRIPTOR, so queryLocalInterface on it
         * returns the object itself and asInterface skips the proxy in the same process.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, the object itself when queryLocalInterface finds an
         * IConfigCenterService (calls then run directly, with no parceling), and otherwise a new
         * Proxy around the binder.
         */
        public static IConfigCenterService asInterface(IBinder obj) {
            Exist.b(Exist.a() ? 1 : 0);
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && (iin instanceof IConfigCenterService)) {
                return (IConfigCenterService) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            Exist.b(Exist.a() ? 1 : 0);
            switch (code) {
                case TRANSACTION_init:
                    data.enforceInterface(DESCRIPTOR);
                    // The three readString calls yield appKey, deviceId and appVersion in that
                    // order because Java evaluates arguments from left to right; reordering the
                    // parameters on only one side would swap values silently.
                    init(data.readString(), data.readString(), data.readString(), data.readInt() != 0, data.createStringArray());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_initialize:
                    data.enforceInterface(DESCRIPTOR);
                    initialize(data.createStringArray());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_addExtraGroup:
                    data.enforceInterface(DESCRIPTOR);
                    addExtraGroup(data.readString(), data.readString(), data.readInt() != 0);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_getConfigRecommend:
                    data.enforceInterface(DESCRIPTOR);
                    // _result is declared in this case and reused by the later ones, since all
                    // cases of the switch share one scope.
                    String _result = getConfigRecommend(data.readString(), data.readString(), data.readString(), data.readString());
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                case TRANSACTION_getConfig:
                    data.enforceInterface(DESCRIPTOR);
                    _result = getConfig(data.readString(), data.readString(), data.readString());
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                case TRANSACTION_getConfigContent:
                    data.enforceInterface(DESCRIPTOR);
                    _result = getConfigContent(data.readString());
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                case TRANSACTION_getConfigContentRecommand:
                    data.enforceInterface(DESCRIPTOR);
                    _result = getConfigContentRecommand(data.readString(), data.readString());
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                case TRANSACTION_addIntentActionGroupNames:
                    data.enforceInterface(DESCRIPTOR);
                    addIntentActionGroupNames(data.createStringArray());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_getIntentActionNameByGroupName:
                    data.enforceInterface(DESCRIPTOR);
                    _result = getIntentActionNameByGroupName(data.readString());
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                // Standard Binder code for asking an object's descriptor; it is answered without
                // enforceInterface because the request carries no token.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    // Unknown codes go to Binder, which handles the framework's own transactions
                    // and returns false for the rest.
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }

    void addExtraGroup(String appKey, String groupName, boolean isPrd) throws RemoteException;

    void addIntentActionGroupNames(String[] actionMapGroupNames) throws RemoteException;

    /**
     * defaultValue is passed along to the service; what comes back when a key is missing is
     * decided by the implementation, not by this contract.
     */
    String getConfig(String groupName, String key, String defaultValue) throws RemoteException;

    String getConfigContent(String groupName) throws RemoteException;

    String getConfigContentRecommand(String appKey, String groupName) throws RemoteException;

    String getConfigRecommend(String appKey, String groupName, String key, String defaultValue) throws RemoteException;

    String getIntentActionNameByGroupName(String groupName) throws RemoteException;

    /**
     * Takes the same five values that Proxy.init parcels; implementations receive the flag already
     * decoded to a boolean.
     */
    void init(String appKey, String deviceId, String appVersion, boolean isPrd, String[] groupNames) throws RemoteException;

    void initialize(String[] groupNames) throws RemoteException;
}
