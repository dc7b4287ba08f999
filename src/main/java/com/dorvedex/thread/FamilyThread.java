/*
 * Subclass of DorvedexThread with a protected constructor, so only this package or a subclass can
 * create one.
 */
package com.dorvedex.thread;

import android.os.Handler;

import com.dorvedex.exception.ApiException;
import com.dorvedex.struct.DorvedexThread;

public class FamilyThread extends DorvedexThread {
    protected FamilyThread(Handler handler, int what) {
        super(handler, what);
    }

    @Override
    public void doRun() throws ApiException {

    }
}
