// Stand-in for the Aliyun VOD player SDK (not served): the error codes the app tells apart, and
// the ones this stand-in reports.
package com.aliyun.player.bean;

public enum ErrorCode {
    ERROR_UNKNOWN(0x20000000),
    ERROR_SERVER_VOD_INVALIDAUTHINFO_EXPIRETIME(0x20010103),
    ERROR_SERVER_POP_TOKEN_EXPIRED(0x20010214),
    ERROR_SERVER_VOD_UNKNOWN(0x20010200),
    ERROR_NETWORK_CONNECT_TIMEOUT(0x20030002),
    ERROR_NETWORK_HTTP_4XX(0x20030008),
    ERROR_LOADING_TIMEOUT(0x20050001),
    ERROR_ARTP_ARTP_MEDIA_INFO_TIMEOUT(0x20100001),
    ERROR_ARTP_PACKET_RECV_TIMEOUT(0x20100002),
    ERROR_ARTP_PLAY_TIMEOUT(0x20100003),
    ERROR_DEMUXER_NO_VALID_STREAM(0x20052003);

    private final int value;

    ErrorCode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
