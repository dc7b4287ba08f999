/*
 * Sends queued ACmd commands over a shared BluetoothConnector one at a time, using a single
 * instance. addCmd enqueues a command and calls notifySendCmd, which dequeues only after
 * setFirstCmdSend and while no command is in flight, then writes it 300 ms later if still
 * connected.
 */
package com.cyrevo.sdk.unuse;

import android.os.Handler;
import android.util.Log;

import com.cyrevo.sdk.bt.BluetoothConnector;
import com.cyrevo.sdk.cmd.ACmd;

import java.util.LinkedList;
import java.util.Queue;

public class CmdQueue2 {

    private static final String TAG = "CmdQueue";
    private Queue<ACmd> cmdQueue = new LinkedList<>();
    /**
     * Cleared only by flagCmdProcessed or resetState, so at most one command is in flight.
     */
    private Boolean isCmdProcessing = false;
    private boolean isFirstCmdSend = false;
    private BluetoothConnector connector;

    private Handler handler = new Handler();

    private static final CmdQueue2 instance = new CmdQueue2();

    private CmdQueue2() {

    }

    public static CmdQueue2 getInstance() {
        return instance;
    }

    public void setConnector(BluetoothConnector connector) {
        this.connector = connector;
    }

    public void setFirstCmdSend() {
        this.isFirstCmdSend = true;
    }

    /**
     * Does not send the next command itself; a later notifySendCmd or addCmd call picks it up.
     */
    public synchronized void flagCmdProcessed() {
        isCmdProcessing = false;
    }

    public void addCmd(ACmd cmd) {
        cmdQueue.offer(cmd);
        notifySendCmd();
    }

    public synchronized void notifySendCmd() {
        Log.i(TAG, String.format("notifySendCmd:isFirstCmdSend:%s,isCmdProcessing:%s", isFirstCmdSend, isCmdProcessing));
        if (isFirstCmdSend && !isCmdProcessing) {
            final ACmd cmd = cmdQueue.poll();
            if (cmd == null) return;
            // Set before the delayed write, so calls made during those 300 ms take nothing from
            // the queue.
            isCmdProcessing = true;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (connector.isConnected()) {
                        connector.write(cmd.a2s());
                    }
                }
            }, 300);
        }
    }

    /**
     * Drops pending commands and requires setFirstCmdSend again before anything is sent.
     */
    public void resetState() {
        this.isCmdProcessing = false;
        this.cmdQueue.clear();
        this.isFirstCmdSend = false;
    }
}
