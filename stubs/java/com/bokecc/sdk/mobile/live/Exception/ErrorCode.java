// Stand-in for the CC live SDK (not served).
package com.bokecc.sdk.mobile.live.Exception;

public enum ErrorCode {
    LOGIN_FAILED,
    GET_CHAT_FAILED,
    GET_PLAY_URL_FAILED,
    PLAY_URL_FAILED,
    DOC_LOAD_FAILED,
    DOC_PAGE_INFO_FAILED
}
