/*
 * Calls ApiAccessor.getFoodType with typeId and dType when run; dealResponse keeps a non-null
 * result for getResponse and sends what, and sends the error message for null or an ApiException.
 */
package com.dorvedex.thread;

import android.os.Handler;

import com.dorvedex.accessors.ApiAccessor;
import com.dorvedex.exception.ApiException;
import com.dorvedex.struct.DorvedexThread;

public class FoodTypeThread extends DorvedexThread {

    //上级分类id
    public String typeId;
    //类型
    public String dType;

    public FoodTypeThread(Handler handler, int what,String typeId,String dType) {
        super(handler, what);
        this.typeId = typeId;
        this.dType = dType;
    }

    @Override
    public void doRun() throws ApiException {
        dealResponse(ApiAccessor.getFoodType(typeId, dType));
    }
}
