/*
 * Queues timestamped log entries and writes them oldest first through LogTool on a background
 * thread that starts with the singleton. When the queue is still empty after a 200 ms wait, the
 * thread clears the singleton and ends, so the next WriteLog starts a fresh one.
 */
package com.dorvedex.log;

import com.dorvedex.res.Resource;

import java.util.Vector;

public class WriteLogToFileQueue  implements Runnable {
	
	private boolean isRun = true;

	private static WriteLogToFileQueue instance = null;
	
	public class logItem {
		public String time = null;
		public String tag = null;
		public String text = null;
			logItem(String _time, String _tag, String _text) {
			time = _time;
			tag = _tag;
			text = _text;
		}
	}
	public Vector<logItem>  msgQueen= new Vector<logItem>();
	
	public static WriteLogToFileQueue getInstance() {
		if (instance == null) {
			instance = new WriteLogToFileQueue();

		}
		return instance;
	} 

	private WriteLogToFileQueue() {
		new Thread(this).start();
	}

	@Override
	public void run() {
		logItem ml = null;
		while (isRun == true) {
			synchronized (this) {
				try {
					if (msgQueen != null && msgQueen.isEmpty() == false) {
						
					} else {
						wait(200);
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			// 队列空闲时结束线程，下次写日志时重新创建
			if (msgQueen.isEmpty()) {
				instance = null;
				break;
			}
			ml = msgQueen.firstElement();	
			try {
				LogTool
						.writeLogToFile(new String(ml.time + " : " + ml.tag + " : " + ml.text  + "\n"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			msgQueen.remove(ml);
		
		}		
	}
	
	public void WriteLog(String Tag,String text){
			// The entry's time is Resource.currentTime when it is queued, not when it is written.
			String time=Resource.currentTime;
			logItem ml = new logItem(time,Tag,text);
			// Adds to whatever instance getInstance returns, which may be a new one whose thread
			// is just starting.
			getInstance().msgQueen.add(ml);
	}
	
	
	
}
