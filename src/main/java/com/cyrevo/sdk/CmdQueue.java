/*
 * Sends queued commands to the Bluetooth connector one at a time, each at least 300 ms after the
 * previous one. addCmd enqueues a command and calls notifySendCmd, which posts cmdSendRunnable on
 * the handler unless a run is already pending. Each run polls one command, writes it only while
 * the connector reports a connection, and reposts itself while commands remain. setConnector must
 * be called before the first run, because the runnable dereferences connector; resetState empties
 * the queue and cancels any pending run.
 */
package com.cyrevo.sdk;

import android.os.Handler;
import android.util.Log;

import com.cyrevo.sdk.bt.BluetoothConnector;
import com.cyrevo.sdk.cmd.ACmd;

import java.util.LinkedList;
import java.util.Queue;

public class CmdQueue {

	private static final String TAG = "CmdQueue";
	private static final int CMD_INTERVAL = 300;
	private static final CmdQueue instance = new CmdQueue();
	
	private Queue<ACmd> cmdQueue = new LinkedList<ACmd>();
	private Handler handler = new Handler();
	private BluetoothConnector connector;
	
	/**
	 * Stays true from the moment a run is posted until a run finds the queue empty, so repeated
	 * addCmd calls never schedule a second concurrent chain.
	 */
	private boolean isCmdSending = false;
	
	private CmdQueue() {}
	public static CmdQueue getInstance() {
		return instance;
	}
	
	public void setConnector(BluetoothConnector connector) {
		this.connector = connector;
	}
	
	public void addCmd(ACmd cmd) {
		cmdQueue.offer(cmd);
		Log.i(TAG, String.format("addCmd:%s", cmd.getTAG()));
		notifySendCmd();
	}
	
	public void notifySendCmd() {
		if(!isCmdSending) {
			isCmdSending = true;
			handler.postDelayed(cmdSendRunnable, CMD_INTERVAL);
		}
	}
	
	// Sends one queued command, then reschedules itself while commands remain
	private Runnable cmdSendRunnable = new Runnable() {
		
		@Override
		public void run() {
			
			ACmd cmd = cmdQueue.poll();
			if(cmd != null) {
				Log.i(TAG, String.format("Process Cmd:%s", cmd.getTAG()));
				// When disconnected, the command has already been polled, so it is dropped rather
				// than requeued.
				if(connector.isConnected()) {
					connector.write(cmd.a2s());
				}
				
				// peek leaves the next command in the queue for the following run to poll.
				ACmd preCmd = cmdQueue.peek();
				if(preCmd != null) {
					Log.i(TAG, String.format("Process next Cmd:%s", preCmd.getTAG()));
					handler.postDelayed(cmdSendRunnable, CMD_INTERVAL);	
				}
				else {
					isCmdSending = false;
				}
			}
			else {
				isCmdSending = false;
			}
			
		}
	};
	
	public void resetState() {
		cmdQueue.clear();
		isCmdSending = false;
		handler.removeCallbacks(cmdSendRunnable);
	}
}
