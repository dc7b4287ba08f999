/*
 * Sends a food inquiry in the background. doRun passes keyWord, code, page and timestamp to
 * ApiAccessor.inquiryFood and forwards the reply to dealResponse.
 */
package com.dorvedex.thread;

import android.os.Handler;

import com.dorvedex.accessors.ApiAccessor;
import com.dorvedex.exception.ApiException;
import com.dorvedex.struct.DorvedexThread;

public class InquiryFoodThread extends DorvedexThread {
    public String keyWord;
    public String code;
    public String timestamp;
    public int page;

    /**
     * The order is keyWord, code, page, timestamp. code and timestamp are both strings, so
     * swapping them would still compile.
     */
    public InquiryFoodThread(Handler handler, int what, String keyWord,
                             String code, int page, String timestamp) {
        super(handler, what);
        this.keyWord = keyWord;
        this.page = page;
        this.code = code;
        this.timestamp = timestamp;
    }

    @Override
    public void doRun() throws ApiException {
        dealResponse(ApiAccessor.inquiryFood(keyWord, code, page, timestamp));
    }

}
