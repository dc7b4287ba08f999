/*
 * Sends one ScaleHistoryModel with its memberId through ApiAccessor.addScaleHistoryData on a
 * background thread; dealResponse keeps a non-null response and sends what, while null or an
 * ApiException sends the error message.
 */
package com.dorvedex.thread;

import android.os.Handler;

import com.dorvedex.accessors.ApiAccessor;
import com.dorvedex.exception.ApiException;
import com.dorvedex.model_date.ScaleHistoryModel;
import com.dorvedex.struct.DorvedexThread;

public class AddScaleHistoryDataThread extends DorvedexThread {


    private ScaleHistoryModel scaleHistoryModel;
    private String memberId;


    //添加历史数据
    public AddScaleHistoryDataThread(Handler handler, int what,ScaleHistoryModel model,String memberId) {
        super(handler, what);
        scaleHistoryModel = model;
        this.memberId = memberId;
    }

    /**
     * Leaves scaleHistoryModel and memberId null, so both reach addScaleHistoryData as null.
     */
    public AddScaleHistoryDataThread(Handler handler, int what) {
        super(handler, what);
    }

    @Override
    public void doRun() throws ApiException {
        dealResponse(ApiAccessor.addScaleHistoryData(scaleHistoryModel,memberId));
    }
}
