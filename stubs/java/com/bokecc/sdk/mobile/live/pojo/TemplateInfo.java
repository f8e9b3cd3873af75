// Stand-in for the CC live SDK (not served): which parts the room shows ("1" shown, "0" hidden).
package com.bokecc.sdk.mobile.live.pojo;

import org.json.JSONObject;

public class TemplateInfo {
    private final String chatView;
    private final String pdfView;
    private final String qaView;

    public TemplateInfo(String chatView, String pdfView, String qaView) {
        this.chatView = chatView;
        this.pdfView = pdfView;
        this.qaView = qaView;
    }

    public TemplateInfo(JSONObject json) {
        this(json.optString("chatView", "1"), json.optString("pdfView", "0"), json.optString("qaView", "0"));
    }

    public String getChatView() {
        return chatView;
    }

    public String getPdfView() {
        return pdfView;
    }

    public String getQaView() {
        return qaView;
    }

    public boolean hasDoc() {
        return "1".equals(pdfView);
    }
}
