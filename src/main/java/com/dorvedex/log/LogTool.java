/*
 * Appends text as UTF-8 to a log file named after Resource.currentTime, and does nothing when
 * external storage isn't mounted or that time is null.
 */
package com.dorvedex.log;

import android.os.Environment;

import com.dorvedex.res.Resource;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class LogTool {

	public static void writeLogToFile(String logStr) {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			if(Resource.currentTime == null) {
				return;
			}
			File fp = new File( new String("/sdcard/Dorvedex/log") );
			if (!fp.exists()) {
				 fp.mkdirs();
			 }
			RandomAccessFile raf = null;
			try {
				// Read-write mode creates the file if it is absent, and seeking to its current
				// length makes each write append.
				raf = new RandomAccessFile(new File(
						new String("/sdcard/Dorvedex/log/" + Resource.currentTime + ".txt"))
						, "rw"); 
				// 追加到文件末尾
			    long  offset = raf.length()  ;
			     raf.seek(  0 )  ;
			     raf.seek(  offset )  ; 
			     raf.write( logStr.getBytes("UTF-8") );
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (raf != null ) {
					try {
						raf.close();
					} catch (IOException e) {
						e.printStackTrace();
					} 
				} 
			}
		}
	}

}
