/*
 * Calls ApiAccessor.findFriend with keywords and page, set from the constructor's key and page;
 * dealResponse sends what on a non-null result and the error message otherwise.
 */
package com.dorvedex.thread;

import android.os.Handler;

import com.dorvedex.accessors.ApiAccessor;
import com.dorvedex.exception.ApiException;
import com.dorvedex.struct.DorvedexThread;

public class FindFriendThread extends DorvedexThread {
    public FindFriendThread(Handler handler, int what,String key,int page) {
        super(handler, what);
        keywords = key;
        this.page = page;
    }

    public String keywords;
    public int page;

    @Override
    public void doRun() throws ApiException {
        dealResponse(ApiAccessor.findFriend(keywords,page));
    }
}
