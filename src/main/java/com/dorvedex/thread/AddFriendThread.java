/*
 * Runs ApiAccessor.addFriend for the user id given to the constructor, then reports through
 * dealResponse: what on a non-null result, the error message otherwise.
 */
package com.dorvedex.thread;

import android.os.Handler;

import com.dorvedex.accessors.ApiAccessor;
import com.dorvedex.exception.ApiException;
import com.dorvedex.struct.DorvedexThread;

public class AddFriendThread extends DorvedexThread {

	//好友合作伙伴用户id
	public String fuid;

	//添加合作伙伴
	public AddFriendThread(Handler handler, int what,String uid) {
		super(handler, what);
		fuid = uid;
	}

	@Override
	public void doRun() throws ApiException {
		dealResponse(ApiAccessor.addFriend(fuid));
	}
}
