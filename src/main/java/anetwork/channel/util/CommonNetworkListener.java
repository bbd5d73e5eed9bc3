/*
 * Binder stub that forwards every network callback to a wrapped ParcelableNetworkListener, which
 * may be null. Each callback is passed through unchanged when a listener exists. Otherwise void
 * callbacks do nothing and boolean ones return false. The listener's state byte is read once at
 * construction and served from the cached field afterwards.
 */
package anetwork.channel.util;

import android.os.RemoteException;

import anetwork.channel.aidl.DefaultFinishEvent;
import anetwork.channel.aidl.DefaultProgressEvent;
import anetwork.channel.aidl.ParcelableHeader;
import anetwork.channel.aidl.ParcelableInputStream;
import anetwork.channel.aidl.ParcelableNetworkListener;
import anetwork.channel.aidl.ParcelableObject;

public class CommonNetworkListener extends ParcelableNetworkListener.Stub {

    private static final String            TAG   = "ANet.CommonNetworkListener";

    ParcelableNetworkListener              listener;

    /**
     * Bit flags merged from the wrapped listener; stays 0 when there is none or the remote call
     * fails.
     */
    public byte                            state = 0x0000;

    public CommonNetworkListener( ParcelableNetworkListener listener ) {
        this.listener = listener;
        initState();
    }

    public void initState() {
        if( listener != null ) {
            try {
                // OR merges rather than replaces, so calling initState again cannot clear bits.
                // State 0 with a remote value of 0x03 becomes 0x03, and a second call with the
                // same value leaves it 0x03.
                state |= listener.getListenerState();
            }
            catch( RemoteException e ) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDataReceived( DefaultProgressEvent event , ParcelableObject context )
                                                                                       throws RemoteException {
        if( listener != null ) {
            listener.onDataReceived(event, context);
        }
    }

    @Override
    public void onFinished( DefaultFinishEvent event , ParcelableObject context )
                                                                                 throws RemoteException {
        if( listener != null ) {
            listener.onFinished(event, context);
        }
    }


    @Override
    public boolean onResponseCode( int code , ParcelableHeader header , ParcelableObject context )
                                                                                             throws RemoteException {
        if( listener != null ) {
            // The wrapped listener's answer is returned as is; the result is false without a
            // listener.
            return listener.onResponseCode(code, header, context);
        }
        return false;
    }

    @Override
    public void onInputStreamGet( ParcelableInputStream stream , ParcelableObject context )
                                                                                      throws RemoteException {
        if( listener != null ) {
            listener.onInputStreamGet(stream, context);
        }
    }


    @Override
    public boolean onDegrade(int code, String requestUrl, String ip, int port) throws RemoteException {
        if( listener != null ) {
            return listener.onDegrade(code, requestUrl, ip, port);
        }
        return false;
    }

    /**
     * Answers from the cached byte without another remote call, so later changes on the wrapped
     * side are not seen.
     */
    @Override
    public byte getListenerState() throws RemoteException {
        return state;
    }

	@Override
	public boolean onDegradeRedirect() throws RemoteException

	{
		if (listener != null) {
			return listener.onDegradeRedirect();
		}
		return false;
	}
}
