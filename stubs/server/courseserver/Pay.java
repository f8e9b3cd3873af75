// Stand-in for the app's backend: the payment service (pay host) that the StarPay checkout talks
// to, written from its callers (com.syritra.library.starpay: ApiUrls, the syritraPay bridge, the
// prepay listeners, OrderPoller). It serves the checkout page of a sell page (pageKey), takes
// prepay requests (Alipay, WeChat Pay, JD Pay) and answers order status. Nothing is ever paid
// here: an order stays unpaid until a test's own call to CourseServer.markPaid, which stands for
// the payment provider's notification.
package courseserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import courseserver.CourseServer.Req;
import courseserver.Store.Sub;
import courseserver.Store.User;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import static courseserver.Api.o;

final class Pay {

    private final Store s;
    private int nextOrder = 1;

    Pay(Store store) {
        s = store;
    }

    boolean handles(Req r) {
        return r.path.startsWith("/pay/");
    }

    void handle(Req r) throws IOException {
        synchronized (s) {
            if (r.path.equals("/pay/page")) {
                html(r, page(r));
                return;
            }
            if (r.path.equals("/pay/jdpay/cashier")) {
                JsonObject order = s.orders.get(String.valueOf(r.param("outTradeNo")));
                html(r, H5.page("京东收银台", order == null ? "<p>订单不存在</p>"
                        : "<p>订单 " + H5.esc(order.get("orderId").getAsString()) + " ¥" + order.get("price").getAsInt() / 100.0
                        + "</p><p>支付由支付服务商完成。</p>"));
                return;
            }
            JsonObject answer;
            try {
                answer = o("code", 0, "msg", "success", "data", api(r));
            } catch (ApiError e) {
                answer = o("code", e.code, "msg", e.getMessage(), "data", null);
            }
            r.send(200, "application/json;charset=UTF-8", CourseServer.GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
        }
    }

    private Object api(Req r) {
        switch (r.path) {
            case "/pay/alipay/prepay": {
                JsonObject order = order(r, "alipay");
                // Unlike the order string that Alipay's app SDK takes, which carries the method, a
                // JSON biz_content and an RSA sign, this one has only a fixed app_id, the bare
                // order id and the amount, so the Alipay client cannot start a real payment with
                // it.
                return o("outTradeNo", order.get("orderId"), "payUrl", "app_id=stand-in&biz_content=" + order.get("orderId").getAsString()
                        + "&total_amount=" + order.get("price").getAsInt() / 100.0);
            }
            case "/pay/wechat/prepay": {
                JsonObject order = order(r, "wechat");
                String id = order.get("orderId").getAsString();
                // In WeChat Pay's app payment, appid is the registered app's id, noncestr is a
                // random string and sign is a signature over these fields; here appid is fixed and
                // noncestr and sign are both the order id, so the WeChat SDK would not accept
                // these as a real payment request.
                return o("outTradeNo", id, "appid", "YOUR_WECHAT_APP_ID", "partnerid", "stand-in", "prepayid", "wx" + id,
                        "package", "Sign=WXPay", "noncestr", id, "timestamp", String.valueOf(s.now() / 1000), "sign", id);
            }
            case "/pay/jdpay/prepay": {
                JsonObject order = order(r, "jdpay");
                return o("outTradeNo", order.get("orderId"), "url", "pay/jdpay/cashier?outTradeNo=" + order.get("orderId").getAsString());
            }
            case "/pay/order/status": {
                JsonObject order = s.orders.get(String.valueOf(r.param("orderId")));
                if (order == null) throw new ApiError(Api.NOT_FOUND, "订单不存在");
                return o("orderId", order.get("orderId"), "status", order.get("status"));
            }
            default:
                throw new ApiError(Api.NOT_FOUND, "no such path: " + r.path);
        }
    }

    /** A new unpaid order for the item of the sell page, for the user the WeChat ids name. */
    private JsonObject order(Req r, String channel) {
        JsonObject item = item(r.param("pageKey"), first(r.param("sellPageItemId"), r.param("sellPageItemIds")));
        User u = user(r.param("openId"), r.param("unionId"));
        String orderId = "P" + (1000 + nextOrder++);
        JsonObject order = o("orderId", orderId, "userId", u.id, "termId", item.get("termId"), "composeId", item.get("composeId"),
                "pageKey", item.get("pageKey"), "installment", item.get("installment"), "price", item.get("price"),
                "status", "unpaid", "channel", channel, "createTime", Store.fmt(s.now()));
        s.orders.put(orderId, order);
        return order;
    }

    /** The payment provider's notification: the order is paid and the course is the buyer's. */
    void markPaid(String orderId) {
        synchronized (s) {
            JsonObject order = s.orders.get(orderId);
            if (order == null) throw new IllegalArgumentException("no order " + orderId);
            order.addProperty("status", "paid");
            User u = s.users.get(order.get("userId").getAsInt());
            if (!order.get("composeId").isJsonNull()) {
                for (JsonElement c : s.data.getAsJsonArray("composeTerms")) {
                    if (c.getAsJsonObject().get("composeId").equals(order.get("composeId"))) {
                        for (JsonElement t : c.getAsJsonObject().getAsJsonArray("termIds")) grant(u, t.getAsString(), false);
                    }
                }
            } else {
                grant(u, order.get("termId").getAsString(), order.get("installment").getAsBoolean());
            }
        }
    }

    private void grant(User u, String termId, boolean onePart) {
        Sub old = u.subs.get(termId);
        JsonObject t = s.term(termId);
        int parts = t.has("installment") ? t.getAsJsonObject("installment").get("count").getAsInt() : 1;
        int paid = onePart ? (old == null ? 0 : old.paidParts) + 1 : parts;
        u.subs.put(termId, new Sub(termId, true, Math.min(paid, parts), s.now()));
    }

    /** The sell-page items: a course, one part of its installment plan, or a course bundle. */
    private JsonObject item(String pageKey, String itemId) {
        if (pageKey == null || pageKey.isEmpty()) throw new ApiError(Api.BAD_PARAM, "缺少参数 pageKey");
        for (JsonObject t : s.terms.values()) {
            if (t.has("pay") && pageKey.equals(t.getAsJsonObject("pay").get("pageKey").getAsString())) {
                return o("pageKey", pageKey, "itemId", t.getAsJsonObject("pay").get("itemId"), "termId", t.get("termId"),
                        "composeId", null, "installment", false, "price", t.get("price"), "title", t.get("title"));
            }
            if (t.has("installment") && pageKey.equals(t.getAsJsonObject("installment").get("pageKey").getAsString())) {
                JsonObject inst = t.getAsJsonObject("installment");
                return o("pageKey", pageKey, "itemId", inst.get("itemId"), "termId", t.get("termId"), "composeId", null,
                        "installment", true, "price", inst.get("price"), "title", t.get("title").getAsString() + "（分期）");
            }
        }
        for (JsonElement e : s.data.getAsJsonArray("composeTerms")) {
            JsonObject c = e.getAsJsonObject();
            if (pageKey.equals(c.get("pageKey").getAsString())) {
                return o("pageKey", pageKey, "itemId", c.get("composeId"), "termId", null, "composeId", c.get("composeId"),
                        "installment", false, "price", c.get("price"), "title", c.get("title"));
            }
        }
        throw new ApiError(Api.NOT_FOUND, "商品不存在");
    }

    private User user(String openId, String unionId) {
        for (User u : s.users.values()) {
            if (u.openId != null && u.openId.equals(openId) && u.unionId != null && u.unionId.equals(unionId)) return u;
        }
        throw new ApiError(Api.NOT_FOUND, "用户不存在");
    }

    private static String first(String a, String b) {
        return a != null && !a.isEmpty() ? a : b;
    }

    /** The checkout page; its buttons call the app's syritraPay bridge. */
    private String page(Req r) {
        String pageKey = r.param("pageKey");
        JsonObject item;
        try {
            item = item(pageKey, null);
            user(r.param("openId"), r.param("unionId"));
        } catch (ApiError e) {
            return H5.page("收银台", "<p id=\"msg\">" + H5.esc(e.getMessage()) + "</p>");
        }
        JsonObject request = o("pageKey", pageKey, "sellPageItemId", item.get("itemId").getAsString(),
                "openId", r.param("openId"), "unionId", r.param("unionId"), "sellPageUrl", r.url(r.path));
        String product = item.get("composeId").isJsonNull() ? "term" : "compose";
        String script = "<script>var req=" + request + ";var item=" + o("termId", item.get("termId"), "composeId",
                item.get("composeId"), "productType", product) + ";var cps=0;"
                + "window.syritraPayCallback=function(k,cb,res){if(cb==='params'){try{cps=JSON.parse(decodeURIComponent(res.data)).cps||0}catch(e){}return}"
                + "if(res.code===0){syritraPay.invokeBusinessNative(k,'paySuccess',JSON.stringify({showAddress:0,orderId:res.data.orderId,"
                + "termId:item.termId,composeId:item.composeId,productType:item.productType,cps:cps}))}"
                + "else{document.getElementById('msg').textContent=res.msg}};"
                + "function pay(m){syritraPay.invokeNative('k'+Date.now(),m,JSON.stringify(req),'pay')}"
                + "if(window.syritraPay){syritraPay.invokeNative('init','getCustomParams','','params')}</script>";
        return H5.page("收银台", "<p>" + H5.esc(item.get("title").getAsString()) + "</p><p>¥" + item.get("price").getAsInt() / 100.0
                + "</p><button onclick=\"pay('aliPay')\">支付宝支付</button><button onclick=\"pay('wechatPay')\">微信支付</button>"
                + "<button onclick=\"pay('jdPay')\">京东支付</button><p id=\"msg\"></p>" + script);
    }

    private static void html(Req r, String html) throws IOException {
        r.send(200, "text/html;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
    }
}
