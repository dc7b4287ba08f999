/*
 * Sends Request objects as HTTP POSTs and turns the replies into typed Response objects. Every
 * public execute variant funnels into _execute, which picks the base URL, calls doPost for up to
 * three attempts and parses the body with Gson into the request's response class. doPost merges
 * the request's text parameters with app_key and session, joins the base URL with the API path,
 * and returns the body, parameters and URL in a map.
 */
package com.dorvedex.api;

import com.google.gson.Gson;
import com.dorvedex.api.request.Request;
import com.dorvedex.api.response.Response;
import com.dorvedex.exception.ApiException;
import com.dorvedex.log.Log;
import com.dorvedex.utils.DorvedexHashMap;

import java.util.HashMap;
import java.util.Map;

public class DefaultClient implements Client {

    private static final String TAG = "DefaultClient";
    private static final String APP_KEY = "app_key";
    private static final String SESSION = "session";

    private String mAppKey;
    private String mAppSecret;
    private static final String SIGN = "sign";
    private int mConnectTimeout = 60000;
    private int mReadTimeout = 60000;

    public DefaultClient(int connectTimeout, int readTimeout) {
        this.mConnectTimeout = connectTimeout;
        this.mReadTimeout = readTimeout;
    }

    public <T extends Response> T execute(Request<T> request, boolean gzip, String server) throws ApiException {
        return this._execute(request, null, false, 0, gzip, server);

    }

    public <T extends Response> T execute_cache(Request<T> request, boolean gzip, String server)
            throws ApiException {
        // The default window is 30 days in milliseconds: 60*60*24*30*1000 = 2,592,000,000, which
        // is above int's 2,147,483,647, so the L suffix keeps the product in long arithmetic.
        return this._execute(request, null, true, 60L * 60 * 24 * 30 * 1000, gzip, server);

    }

    public <T extends Response> T execute_cache(Request<T> request, long avaliableTime, boolean gzip, String server)
            throws ApiException {
        return this._execute(request, null, true, avaliableTime, gzip, server);
    }

    public <T extends Response> T execute(Request<T> request, String session, boolean gzip, String server)
            throws ApiException {
        return this._execute(request, session, false, 0, gzip, server);

    }

    public <T extends Response> T execute_cache(Request<T> request, String session, boolean gzip, String server)
            throws ApiException {
        return this._execute(request, session, true, 60L * 60 * 24 * 30 * 1000, gzip, server);

    }

    public <T extends Response> T execute_cache(Request<T> request, String session, long avaliableTime, boolean gzip, String server)
            throws ApiException {
        return this._execute(request, session, true, avaliableTime, gzip, server);

    }

    // /////////////////////////////////////////////// 私有方法
    // ////////////////////////////////////////////////
    private <T extends Response> T _execute(Request<T> request, String session, boolean cached, long avaliableTime, boolean gzip, String server) throws ApiException {
        // The base URL comes from the dorvedex.server system property, with a built-in fallback
        // when the property is unset.
        String url = System.getProperty("dorvedex.server", "http://app.vendor.example/service");
        Map<String, Object> rt = null;
        try {
            // Up to three attempts: the first two failures are printed and retried, and an
            // ApiException from the third reaches the caller.
            rt = this.doPost(url, request, session, cached, avaliableTime, gzip);
        } catch (ApiException e1) {
            e1.printStackTrace();

            // 如果出错尝试重试
            try {
                rt = this.doPost(url, request, session, cached, avaliableTime, gzip);
            } catch (ApiException e) {
                e.printStackTrace();
                rt = this.doPost(url, request, session, cached, avaliableTime, gzip);
            }
        }

        T tRsp = null;
        if (rt == null) {
            tRsp = null;
        } else {
            try {
                Gson gson = new Gson();
                // Gson maps the JSON body onto the request's response class, and the raw text is
                // also kept on the response. Any RuntimeException here, such as malformed JSON, is
                // rethrown as an ApiException.
                tRsp = gson.fromJson((String) rt.get("body"), request.getResponseClass());
                tRsp.body = (String) rt.get("body");
            } catch (RuntimeException e) {
                throw new ApiException(e);
            }

            // 返回参数体签名
            tRsp.params = (DorvedexHashMap) rt.get("params");
        }

        return tRsp;
    }

    private <T extends Response> Map<String, Object> doPost(String mServerUrl, Request<T> request, String session, boolean cached, long avaliableTime, boolean gzip)
            throws ApiException {

        Map<String, Object> result = new HashMap<String, Object>();

        // 公共参数
        DorvedexHashMap params = new DorvedexHashMap(request.getTextParams());
        params.put(APP_KEY, this.mAppKey);
        params.put(SESSION, session);

        // 解析为请求地址
        StringBuffer urlSb = new StringBuffer(mServerUrl);
        // Joins base and path with one slash: a base ending in service plus the path
        // api/addfriend.do gives service/api/addfriend.do, and a base ending in service/ gives the
        // same result.
        if (urlSb.toString().endsWith("/")) {
            urlSb.append(request.getApiPath());
        } else {
            urlSb.append("/" + request.getApiPath());
        }

        String rsp = null;
        // 未启用缓存，直接发起HTTP请求
        if (0 == 0) {
            try {
                // Any exception from the HTTP call is printed and wrapped in ApiException, which
                // is what the retries in _execute catch.
                rsp = HttpUtil.doPost(urlSb.toString(),
                        params, mConnectTimeout,
                        mReadTimeout, gzip);
            } catch (Exception e) {
                e.printStackTrace();
                throw new ApiException(e);
            }
        }
        Log.d(TAG, "rsp = " + rsp);
        result.put("body", rsp);
        result.put("params", params);
        result.put("url", urlSb.toString());
        return result;
    }
}
