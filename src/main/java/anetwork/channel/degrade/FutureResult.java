/*
 * Wraps a ParcelableFuture that can be swapped while a caller waits, and forwards cancel,
 * isCancelled, isDone and get to the current delegate. While no delegate is set, each of these
 * returns false or null. refreshDelegate replaces the delegate and sets a volatile flag. After its
 * wait, get checks the flag and, if it is set, clears it and waits again on the new delegate.
 */
package anetwork.channel.degrade;

import android.os.RemoteException;

import anetwork.channel.aidl.NetworkResponse;
import anetwork.channel.aidl.ParcelableFuture;

import mtopsdk.common.util.TBSdkLog;

public class FutureResult extends ParcelableFuture.Stub {
    private static final String TAG = "ANet.FutureResult";
    public ParcelableFuture delegate;
    /**
     * Set only by refreshDelegate and cleared by get, so a waiting get follows a swap to the new
     * future.
     */
    volatile boolean delegateRefreshed = false;

    private FutureResult(){

    }

    public FutureResult(ParcelableFuture parcelableFuture){
        this.delegate = parcelableFuture;
    }

    public void setDelegate(ParcelableFuture delegate){
        this.delegate = delegate;
    }

    public void refreshDelegate(ParcelableFuture delegate){
        TBSdkLog.i(TAG, "[refreshDelegate]");
        setDelegate(delegate);
        delegateRefreshed = true;
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        boolean result = false;
        if(delegate != null) {
            try {
                // A RemoteException is printed and false is returned.
                result = delegate.cancel(mayInterruptIfRunning);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    @Override
    public boolean isCancelled() {
        boolean result = false;
        if(delegate != null){
            try {
                // Any exception is swallowed, leaving the result false.
                result = delegate.isCancelled();
            } catch (Exception e) {

            }
        }
        return result;
    }

    @Override
    public boolean isDone() {
        boolean result = false;
        if(delegate != null){
            try {
                result = delegate.isDone();
            } catch (Exception e) {
            }
        }
        return result;
    }

    @Override
    public NetworkResponse get(long timeout) throws RemoteException {
        NetworkResponse result = null;
        if(delegate == null) {
            // no delegate yet, result stays null
        }else{
            result = delegate.get(timeout);
            if(delegateRefreshed){
                delegateRefreshed = false;
                // Discards the first delegate's result and waits again with the full timeout. With
                // a timeout of 20000 and one swap, the total wait can reach 40000.
                result = get(timeout);
            }
        }
        return result;
    }
}
