/*
 * Runs requests arriving through the remote network interface by wrapping each parcelable request
 * in a network request tagged with the ACCS protocol and starting it as an asynchronous request
 * task. The asynchronous send is the single path: the blocking send waits on the future it
 * returns, and the connection getter gives it a listener that feeds an initially empty connection
 * delegate.
 */
package anetwork.channel.accs;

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
import anetwork.channel.degrade.FutureResult;

import java.security.InvalidParameterException;

import unnamed.RequestTask;
import unnamed.NetworkRequest;
import unnamed.GlobalInitializer;

public class AccsDelegate extends RemoteNetwork.Stub {

    private static final String TAG = "ANet.AccsDelegate";

    public AccsDelegate(Context context) {
        // Global initialization gets this context when the delegate is built, before any call on
        // this instance can run.
        GlobalInitializer.init(context);
    }

    @Override
    public NetworkResponse syncSend(ParcelableRequest request) throws InvalidParameterException, RemoteException {
        NetworkResponse response = null;
        ParcelableFuture future = asyncSend(request, null);
        try {
            // Waits up to 20,000 ms (20 * 1000). A timeout or any other exception is only printed,
            // so the caller gets null instead of an error.
            response = future.get(20 * 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    @Override
    public ParcelableFuture asyncSend(ParcelableRequest request, ParcelableNetworkListener listener) {
        NetworkRequest networkRequest = new NetworkRequest(request, NetworkRequest.PROTOCOL_ACCS);
        // The two middle task arguments stay null, and the listener is passed as given, which is
        // null when called from the blocking send.
        RequestTask requestTask = new RequestTask(networkRequest, null, null, listener);
        return new FutureResult(requestTask.async());
    }

    @Override
    public Connection getConnection(ParcelableRequest request) throws RemoteException {
        ConnectionDelegate delegate = new ConnectionDelegate();
        asyncSend(request, new ParcelableNetworkListenerWrapper(delegate.getNetworkListener(), null, null));//返回的delegate是空内容的，要绑定listener
        return delegate;
    }
}
