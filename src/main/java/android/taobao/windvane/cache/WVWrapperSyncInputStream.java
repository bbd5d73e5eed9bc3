/*
 * InputStream that is handed to WebView before its data exists. read calls mLock.lwait before
 * reading, and setData, called from another thread, wraps the received bytes in a
 * ByteArrayInputStream and calls mLock.lnotify. A null buffer only logs, plus a PAGE_LOAD_FAILED
 * message to mHandler when the URL is the page itself. The remaining overrides log and defer to
 * InputStream's defaults.
 */
package android.taobao.windvane.cache;

import android.os.Handler;
import android.taobao.windvane.thread.LockObject;
import android.taobao.windvane.util.TaoLog;
import android.taobao.windvane.webview.WVWebView;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

public class WVWrapperSyncInputStream extends InputStream {
	
	private static final String TAG = "WVWrapperSyncInputStream";
	private String mUrl;
	private Handler mHandler;
	/**
	 * Pairs the wait in the three-argument read with the notify in setData.
	 */
	private LockObject mLock = new LockObject();
	private InputStream mInput;
	private String mPageUrl;
	
	public WVWrapperSyncInputStream(String url, String pageUrl, Handler handler) {
		super();
		this.mUrl = url;
		this.mPageUrl = pageUrl;
		this.mHandler = handler;
	}
	
	public void setData(byte[] buffer) {
		if (buffer != null) {
			// mInput is assigned before lnotify, so a reader woken by the notify sees the stream.
			mInput = new ByteArrayInputStream(buffer);
			mLock.lnotify();
		} else {
			if(TaoLog.getLogStatus()) TaoLog.i(TAG, mUrl + "setData: failed , buffer=null ");
			//通知页面加载失败
			if (mUrl.equals(mPageUrl)&&mHandler!=null) {
				mHandler.sendEmptyMessage(WVWebView.PAGE_LOAD_FAILED);
			}
		}
	}
	@Override
	public int read(byte[] buffer) throws IOException {
		// Routes through the three-argument read so both bulk reads wait on the lock the same way.
		return this.read(buffer, 0, buffer.length);
	}
	
	@Override
	public int read(byte[] buffer, int byteOffset, int byteCount) throws IOException {
		if (mLock != null) {
			if(TaoLog.getLogStatus()) TaoLog.i(TAG, mUrl + ", wait for prepare data");
			mLock.lwait();
			
		}
		if(TaoLog.getLogStatus()) TaoLog.i(TAG, mUrl + ", data read ok " + " currentThread=" + Thread.currentThread().getName());
		// Returns -1, end of stream, when setData never supplied bytes.
		return mInput != null ? mInput.read(buffer, byteOffset, byteCount) : -1;
	}

	@Override
	public void close() throws IOException {
		if(TaoLog.getLogStatus()) TaoLog.i(TAG, mUrl + ", close ");
		super.close();
	}

	@Override
	public int available() throws IOException {
		if(TaoLog.getLogStatus()) TaoLog.i(TAG, mUrl + ", available ");
		return super.available();
	}

	@Override
	public void mark(int readlimit) {
		if(TaoLog.getLogStatus()) TaoLog.i(TAG, mUrl + ", mark ");
		super.mark(readlimit);
	}

	@Override
	public boolean markSupported() {
		if(TaoLog.getLogStatus()) TaoLog.i(TAG, mUrl + ", markSupported ");
		return super.markSupported();
	}

	@Override
	public synchronized void reset() throws IOException {
		if(TaoLog.getLogStatus()) TaoLog.i(TAG, mUrl + ", reset ");
		// InputStream's default reset throws IOException, and markSupported above returns false.
		super.reset();
	}

	@Override
	public long skip(long byteCount) throws IOException {
		if(TaoLog.getLogStatus()) TaoLog.i(TAG, mUrl + ", skip byteCount:" + byteCount);
		return super.skip(byteCount);
	}

	@Override
	public int read() throws IOException {
		if(TaoLog.getLogStatus()) TaoLog.i(TAG, mUrl + " read() ");
		return 0;
	}

}
