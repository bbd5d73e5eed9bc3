/*
 * File input stream whose close() swallows IOException, so callers can close it without handling a
 * checked exception.
 */
package android.taobao.windvane.cache;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class WVCacheFileInputStream extends FileInputStream{
	
	public WVCacheFileInputStream(File file) throws FileNotFoundException{
		super(file);
	}
	
	public WVCacheFileInputStream(FileDescriptor fd){
		super(fd);
	}

	@Override
	public void close()  {
		try {
			super.close();
		} catch (IOException e) {
		} 
	}
	
}
