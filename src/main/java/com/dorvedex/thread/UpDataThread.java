/*
 * Calls ApiAccessor.updata with type, version and UDID, then passes the result to dealResponse.
 * The fields are public and read only when doRun runs, so later changes take effect.
 */
package com.dorvedex.thread;

import android.os.Handler;

import com.dorvedex.accessors.ApiAccessor;
import com.dorvedex.exception.ApiException;
import com.dorvedex.struct.DorvedexThread;

public class UpDataThread extends DorvedexThread {

    public String  type;

    public String version;

    public String UDID;

    public UpDataThread(Handler handler, int msgWhat, String type, String version, String UDID) {
        super(handler, msgWhat);
        this.type = type;
        this.version = version;
        this.UDID = UDID;
    }

    @Override
    public void doRun() throws ApiException{
        dealResponse(ApiAccessor.updata(type,version,UDID));
    }


}
