/*
 * Serves network requests through a remote AIDL stub. Each call wraps the parcelable request in an
 * HTTP/1.1 NetworkRequest inside a NetworkTask, then runs that task synchronously or
 * asynchronously. The constructor runs global initialization with the given context before any
 * request can arrive. getConnection is built on asyncSend: it starts the send with a
 * ConnectionDelegate's listener and returns that delegate right away.
 */
package anetwork.channel.http;

import android.content.Context;
import android.os.RemoteException;

import anetwork.channel.aidl.Connection;
import anetwork.channel.aidl.NetworkResponse;
import anetwork.channel.aidl.ParcelableFuture;
import anetwork.channel.aidl.ParcelableNetworkListener;
import anetwork.channel.aidl.ParcelableRequest;
import anetwork.channel.aidl.RemoteNetwork;
import anetwork.channel.aidl.adapter.ConnectionDelegate;
import anetwork.channel.aidl.adapter.ParcelableNetworkListenerWrapper;

import java.security.InvalidParameterException;

import pnf.this_.object.does.not.Exist;

import unnamed.GlobalInitializer;
import unnamed.NetworkRequest;
import unnamed.NetworkTask;

public class HttpNetworkDelegate extends RemoteNetwork.Stub {
    private static final String TAG = "ANet.HttpNetworkDelegate";

    public HttpNetworkDelegate(Context context) {
        GlobalInitializer.init(context);
    }

    @Override
    public NetworkResponse syncSend(ParcelableRequest request)
            throws InvalidParameterException, RemoteException {
        Exist.mark(Exist.isActive() ? 1 : 0);
        return buildTask(request, null).sync();
    }

    /**
     * Shared by syncSend and asyncSend; syncSend passes a null listener. Both middle NetworkTask
     * arguments are always null here.
     */
    private NetworkTask buildTask(ParcelableRequest request, ParcelableNetworkListener listener) {
        Exist.mark(Exist.isActive() ? 1 : 0);
        NetworkRequest networkRequest = new NetworkRequest(request, NetworkRequest.PROTOCOL_HTTP_1_1);
        return new NetworkTask(networkRequest, null, null, listener);
    }

    @Override
    public ParcelableFuture asyncSend(ParcelableRequest request, ParcelableNetworkListener listener) {
        Exist.mark(Exist.isActive() ? 1 : 0);
        return buildTask(request, listener).async();
    }

    @Override
    public Connection getConnection(final ParcelableRequest request) throws RemoteException {
       Exist.mark(Exist.isActive() ? 1 : 0);
       ConnectionDelegate delegate = new ConnectionDelegate();
       // The future returned by asyncSend is dropped, so the returned delegate is the caller's
       // only handle on this request; the wrapper also gets null for its last two arguments.
       asyncSend(request, new ParcelableNetworkListenerWrapper(delegate.getNetworkListener(), null, null));
       return delegate;
    }
}
