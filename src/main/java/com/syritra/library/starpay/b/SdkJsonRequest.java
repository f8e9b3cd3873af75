/*
 * Volley request that POSTs its parameters as a form and parses the response body as JSON. Volley
 * calls getParams to build the body, then parseNetworkResponse on a worker thread, then
 * deliverResponse with the parsed object, which goes to the given listener. Parse failures reach
 * the error listener instead.
 */
package com.syritra.library.starpay.b;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * desc: 以表单提交参数、返回 JSON 的支付服务请求
 */
public class SdkJsonRequest extends Request<JSONObject> {
    /**
     * Must be non-null: getParams iterates it without a check.
     */
    private final Map<String, String> params;
    private final Response.Listener<JSONObject> listener;

    public SdkJsonRequest(String url, Map<String, String> params, Response.Listener<JSONObject> listener,
                          Response.ErrorListener errorListener) {
        super(Method.POST, url, errorListener);
        this.params = params;
        this.listener = listener;
    }

    @Override
    protected Map<String, String> getParams() {
        // A new map is built, so the caller's map is left unchanged.
        Map<String, String> form = new HashMap<>();
        for (Map.Entry<String, String> e : params.entrySet()) {
            // Volley 不接受空值
            form.put(e.getKey(), e.getValue() == null ? "" : e.getValue());
        }
        return form;
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            // The body is decoded as UTF-8 whatever charset the response headers declare.
            String json = new String(response.data, StandardCharsets.UTF_8);
            return Response.success(new JSONObject(json), HttpHeaderParser.parseCacheHeaders(response));
        } catch (JSONException e) {
            // Malformed JSON becomes a ParseError, which is delivered to the error listener rather
            // than the listener.
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        listener.onResponse(response);
    }
}
