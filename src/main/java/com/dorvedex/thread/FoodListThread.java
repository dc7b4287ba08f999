/*
 * Calls ApiAccessor.foodList with page, timestamp, typeId and keyWord, in that order. The
 * constructor's time, id and key arguments fill timestamp, typeId and keyWord; dealResponse sends
 * what on a non-null result and the error message on null or an ApiException.
 */
package com.dorvedex.thread;

import android.os.Handler;

import com.dorvedex.accessors.ApiAccessor;
import com.dorvedex.exception.ApiException;
import com.dorvedex.struct.DorvedexThread;

public class FoodListThread extends DorvedexThread {

    //页码
    public int page;
    //时间
    public String timestamp;
    //分类id
    public String typeId;
    //关键字
    public String keyWord;


    public FoodListThread(Handler handler, int what,int page,String time,String id,String key) {
        super(handler, what);
        this.page = page;
        this.timestamp = time;
        this.typeId = id;
        this.keyWord = key;
    }

    @Override
    public void doRun() throws ApiException {
        dealResponse(ApiAccessor.foodList(page, timestamp, typeId, keyWord));
    }
}
