package com.dorvedex.struct;

import android.os.Handler;
import android.os.Message;

import com.dorvedex.api.response.Response;
import com.dorvedex.exception.ApiException;

/**
 * 快球线程
 * 
 * 
 */
public abstract class DorvedexThread extends Thread {
	/**
	 * Subclasses make one API call in doRun and report it through dealResponse. The handler gets
	 * what, or the given Message, on success, and -10001 on a null response or ApiException.
	 */
	protected Handler handler = null; // 接收viewHanlder

	protected Response response = null; // 接口返回数据对象

	/** msg参数,what */
	protected int what;

	/**
	 * 线程状态
	 */
	protected DorvedexThreadStatus status;

	/**
	 * 消息体
	 */
	protected Message message;
	
	/**
	 * 对象
	 */
	protected Object obj;

	/**
	 * 带参构造方法
	 * 
	 * @param handler
	 *            界面Handler
	 * @param what
	 */
	protected DorvedexThread(Handler handler, int what) {
		this.handler = handler;
		this.what = what;
		status = DorvedexThreadStatus.NEW;
	}

	/**
	 * 带参构造方法
	 * 
	 * @param handler
	 *            界面Handler
	 * @param what
	 * @param message
	 *            消息对象
	 */
	protected DorvedexThread(Handler handler, int what, Message message) {
		// When a Message is given, success sends that Message object instead of an empty message
		// with what.
		this.handler = handler;
		this.message = message;
		this.what = what;
		status = DorvedexThreadStatus.NEW;
	}

	// 主要run操作逻辑
	@Override
	public void run() {
		// run sets DOING. END is set only by callers through setYunThreadStatusEnd.
		statusDoing();
		try {
			doRun();
		} catch (ApiException e) {
			e.printStackTrace();
			//处理发送的返回s
			sendNeterrMessage();
		}
	}

	/**
	 * run操作
	 * 
	 * @throws ApiException
	 */
	public abstract void doRun() throws ApiException;

	// 返回成功操作
	protected void sendMessage() {
		if (message != null) {
			
			// An Android Message can be queued only once, so a thread built with one should send
			// it once.
			handler.sendMessage(message);
		} else {
			handler.sendEmptyMessage(what);

		}
	}

	// 返回失败操作
	protected void sendNeterrMessage() {
		// -10001 is the shared failure code, and every handler using these threads must expect it.
		handler.sendEmptyMessage(-10001);
	}

	/**
	 * 获得数据响应结果
	 * 
	 * @return the response
	 */
	public Response getResponse() {
		return response;
	}

	/**
	 * 获得对象
	 * 
	 * @return the obj
	 */
	public Object getObject() {
		return obj;
	}

	
	public DorvedexThreadStatus getDorvedexThreadStatus() {
		return status;
	}

	public void setYunThreadStatusEnd() {
		status = DorvedexThreadStatus.END;
	}

	/**
	 * 设置为运行中
	 */
	protected void statusDoing() {
		status = DorvedexThreadStatus.DOING;
	}

	/**
	 * 统一处理接口返回
	 * 
	 * @param response
	 *            返回对象
	 */
	protected <T extends Response> void dealResponse(T response) {
		// response is stored before the message is sent, so the handler can read it through
		// getResponse.
		if (response != null) {
			this.response = response;
			sendMessage();
		} else {
			sendNeterrMessage();
		}

	}
}
