/*
 * InputStream given to the web view for a prefetched resource. The first bulk read blocks on a
 * shared LockObject until the data is prepared. After that, reads come from the file that
 * WVCacheManager holds for the URL. If the lock's result is not 0, reads return -1 at once, and
 * when the resource is the page itself, PAGE_LOAD_FAILED is posted to the handler. The other
 * InputStream methods only log and defer to the base class.
 */
package android.taobao.windvane.cache;

import android.os.Handler;
import android.taobao.windvane.thread.LockObject;
import android.taobao.windvane.util.TaoLog;
import android.taobao.windvane.webview.WVWebView;

import java.io.IOException;
import java.io.InputStream;

/**
 * 从服务器获取数据的包装输入流
 * 
 */
public class WVCacheWrapperStream extends InputStream  {
	
	private static final String TAG = "WVCacheWrapperStream";

	private InputStream mInput;						// 包装文件输入流
	/**
	 * Set on the first bulk read, so the wait on the lock happens only once.
	 */
	private boolean isStarted = false;
	private LockObject mLock;
	private String mUrl;							// 正在请求的url
	private Handler mHandler;						// 发送刷新消息
	private String mPageUrl;						
	
	public WVCacheWrapperStream(String url, LockObject lock, String pageUrl, Handler handler) {
		mUrl = url;
		mLock = lock;
		mPageUrl = pageUrl;
		mHandler = handler;
	}
	
	/**
	 * 从缓存中读取数据
	 * @param url
	 * @param b
	 * @param off
	 * @param len
	 * @return
	 * @throws IOException
	 */
	private int readCache(String url, byte[] b, int off, int len) throws IOException {
		// The cache lookup is deferred to the first successful read; a missing entry ends the
		// stream with -1.
		if(mInput == null) {
			WVWrapFileInfo info = WVCacheManager.getInstance().getFromCache(url);
			if(info == null) {
				if(TaoLog.getLogStatus()) {
					TaoLog.w(TAG, "readFile null fileinfo");
				}
				return -1;
			}
			mInput = info.inputStream;
		}
		
		int read = mInput.read(b, off, len);
		if(TaoLog.getLogStatus()) {
			TaoLog.d(TAG, "readFile read: " + read);
		}
		
		return read;
	}

	@Override
	public int read(byte[] b) throws IOException {
		return read(b, 0, b.length);
	}

	@Override
	public int read(byte[] b, int off, int len) throws IOException {
		// Only the first call blocks; later calls go straight to the result check.
		if(!isStarted) {
			isStarted = true;
			
			/** 
			 * 首次读取时等待数据准备完成
			 */
			if(mLock != null ){
				if(TaoLog.getLogStatus()) {
					TaoLog.i(TAG, mUrl+", wait for prepare data");
				}
				mLock.lwait();
			}
		}
		// A null lock takes the error branch, so nothing is read from the cache.
		if(mLock != null && mLock.result == 0) {// prefetch
			return readCache(mUrl, b, off, len);
		} else {			   // error
			// Only a failure of the main page is reported; failed subresources just end their own
			// stream.
			if(mUrl.equals(mPageUrl)){
				if(mHandler != null) {
					mHandler.sendEmptyMessage(WVWebView.PAGE_LOAD_FAILED);
				}
			}
			return -1;
		}
	}
	
	@Override
	public void close() throws IOException {
		if(TaoLog.getLogStatus()) {
			TaoLog.i(TAG, mUrl+", close ");
		}
		
		// The inner stream reference is cleared even if closing it throws.
		if(mInput != null) {
			try {
				mInput.close();
			  } catch (IOException e) {
				TaoLog.e(TAG, "inputStream close exception, " + e.getMessage());
			  } finally {
			    mInput = null;
			  }
		}
		
		// Dropping the handler prevents failure messages after close.
		mHandler = null;
		
		super.close();
	}
	
	@Override
	public int available() throws IOException {
		if(TaoLog.getLogStatus()) {
			TaoLog.i(TAG, mUrl +", available ");
		}
		return super.available();
	}
	
	@Override
	public void mark(int readlimit) {
		if(TaoLog.getLogStatus()) {
			TaoLog.i(TAG, mUrl +", mark ");
		}
		super.mark(readlimit);
	}

	@Override
	public boolean markSupported() {
		if(TaoLog.getLogStatus()) {
			TaoLog.i(TAG, mUrl +", markSupported ");
		}
		return super.markSupported();
	}

	@Override
	public synchronized void reset() throws IOException {
		if(TaoLog.getLogStatus()) {
			TaoLog.i(TAG, mUrl +", reset ");
		}
		super.reset();
	}

	@Override
	public long skip(long byteCount) throws IOException {
		if(TaoLog.getLogStatus()) {
			TaoLog.i(TAG, mUrl +", skip byteCount:"+byteCount);
		}
		return super.skip(byteCount);
	}
	
	@Override
	public int read() throws IOException {
		if(TaoLog.getLogStatus()) {
			TaoLog.i(TAG, mUrl +" read() ");
		}
		return 0;
	}
}
