/*
 * Sends a third-party bind request: the constructor stores type, key and nick, and doRun passes
 * them unchanged to ApiAccessor.thirdBind and hands the result to dealResponse.
 */
package com.dorvedex.thread;

import android.os.Handler;

import com.dorvedex.accessors.ApiAccessor;
import com.dorvedex.exception.ApiException;
import com.dorvedex.struct.DorvedexThread;

public class ThirdBindThread extends DorvedexThread {

    public String type;

    public String key;

    public String nick;

    public ThirdBindThread(Handler handler, int msgWhat, String type, String key, String nick) {
        super(handler, msgWhat);
        this.type = type;
        this.key = key;
        this.nick = nick;
    }

    @Override
    public void doRun() throws ApiException{
        dealResponse(ApiAccessor.thirdBind(type,key,nick));
    }


}
