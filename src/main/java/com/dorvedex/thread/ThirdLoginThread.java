/*
 * Runs a third-party login: the constructor copies its nine string arguments into public fields,
 * and doRun forwards them to ApiAccessor.thirdLogin and passes the result to dealResponse.
 */
package com.dorvedex.thread;

import android.os.Handler;

import com.dorvedex.accessors.ApiAccessor;
import com.dorvedex.exception.ApiException;
import com.dorvedex.struct.DorvedexThread;

public class ThirdLoginThread extends DorvedexThread {

    public String type;

    public String key;

    public String nick;

    public String avatar;

    public String action;

    public String age;

    public String userSex;

    public String height;

    public String weight;

    /**
     * The argument order here (userSex, age, height, weight) differs from the field declarations
     * but matches the order doRun passes to thirdLogin, so callers must give sex before age.
     */
    public ThirdLoginThread(Handler handler, int msgWhat, String type, String key, String nick,String avatar, String action,
                            String userSex,String age,String height,String weight) {
        super(handler, msgWhat);
        this.type = type;
        this.key = key;
        this.nick = nick;
        this.action = action;
        this.avatar = avatar;
        this.age = age;
        this.userSex = userSex;
        this.height = height;
        this.weight = weight;
    }

    @Override
    public void doRun() throws ApiException{
        dealResponse(ApiAccessor.thirdLogin(type,key,nick,avatar,action,userSex,age,height,weight));
    }
}
