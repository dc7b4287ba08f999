/*
 * Passes scaleMemberModel to ApiAccessor.addScaleMember when run and reports through dealResponse:
 * what or the given Message on a non-null result, the error message otherwise.
 */
package com.dorvedex.thread;

import android.os.Handler;
import android.os.Message;

import com.dorvedex.accessors.ApiAccessor;
import com.dorvedex.exception.ApiException;
import com.dorvedex.model_date.ScaleMemberModel;
import com.dorvedex.struct.DorvedexThread;

public class AddScaleMemberThread extends DorvedexThread {

    /**
     * Null unless the constructor that takes a model is used.
     */
    public ScaleMemberModel scaleMemberModel = null;

    public AddScaleMemberThread(Handler handler, int what) {
        super(handler, what);
    }

    //更新成员信息
    public AddScaleMemberThread(Handler handler, int what,Message message) {
        // With this constructor a non-null result sends the caller's Message instead of an empty
        // one with what; scaleMemberModel stays null.
        super(handler, what,message);
    }

    public AddScaleMemberThread(Handler handler, int what,ScaleMemberModel model) {
        super(handler, what);
        scaleMemberModel = model;
    }


    @Override
    public void doRun() throws ApiException {
        dealResponse(ApiAccessor.addScaleMember(scaleMemberModel));
    }
}
