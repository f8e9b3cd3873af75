/*
 * Replay timer event message; type 1 marks the timer starting and type 2 the timer stopping.
 */
package com.bokecc.sdk.mobile.live.message;

public class ReplayTimerMsg extends EventMessage {

	/**
	 * 计时开始
	 */
	public static final int TIMER_START = 1;

	/**
	 * 计时结束
	 */
	public static final int TIMER_STOP = 2;

	public ReplayTimerMsg(int type) {
		super(type);
	}

}
