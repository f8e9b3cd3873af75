/*
 * Error event message whose type selects the failure: 1 for a load failure, 2 for a failed
 * page-info fetch and 3 for a parse failure. The message can carry the detail text.
 */
package com.bokecc.sdk.mobile.live.message;

public class ErrorMsg extends EventMessage {

    public static final int DP_LOAD_FAILED = 1;

    /**
     * 获取文档信息失败
     */
    public static final int GET_DOC_PAGE_INFO_FAILED = 2;

    /**
     * 数据解析失败
     */
    public static final int DATA_PARSE_FAILED = 3;

    public ErrorMsg() {
        super();
    }

    public ErrorMsg(int type) {
        super(type);
    }

    public ErrorMsg(int type, String msg) {
        super(type, msg);
    }
}
