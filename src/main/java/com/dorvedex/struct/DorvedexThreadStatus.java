package com.dorvedex.struct;

/**
 * 快球线程状态
 * 
 * 
 */
public enum DorvedexThreadStatus {

	// 新建
	NEW,
	// 已启动
	START,
	// 进行中
	DOING,
	// 已结束
	END
}
