/*
 * Builds the JavaScript that hands a result to the page's callback.
 */
package com.syritra.library.starpay.d;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * desc: 拼装回调页面的脚本：window.syritraPayCallback(uniqueKey, callbackId, {code, msg, data})
 */
public final class JsScriptBuilder {
    private JsScriptBuilder() {
    }

    public static String buildCallScript(String uniqueKey, String callbackId, int code, String msg, Object data) {
        JSONObject result = new JSONObject();
        try {
            result.put("code", code);
            result.put("msg", msg);
            // A null data is stored as JSON null, so the data key is always present.
            result.put("data", data == null ? JSONObject.NULL : JSONObject.wrap(data));
        } catch (JSONException e) {
            // keys are fixed strings, put never fails here
        }
        // The guard makes the script do nothing when the page defines no callback; e.g. keys k and
        // 7, code 0, msg ok and no data give window.syritraPayCallback &&
        // window.syritraPayCallback("k","7",{"code":0,"msg":"ok","data":null}).
        return "window.syritraPayCallback && window.syritraPayCallback(" + quote(uniqueKey) + ","
                + quote(callbackId) + "," + result + ")";
    }

    private static String quote(String s) {
        // Null becomes a bare null; any other string is JSON-quoted and escaped.
        return s == null ? "null" : JSONObject.quote(s);
    }
}
