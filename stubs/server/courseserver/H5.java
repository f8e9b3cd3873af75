// Stand-in for the app's backend: written from the app's callers. The H5 host's pages that the app
// opens in its WebView (UrlConfig: /destroyAccount, /password/set, /myCoupon, /order; the API host's
// /app/toDistributionRecommend and the data file's app.pages (/app/problem, /app/feedback,
// /app/contact); the buyPage, bigbayUrl and shareUrl links of the answers). Plain
// HTML forms; the WebView carries the session cookie. Account log-off is applied here, and its
// withdrawal by the API's /user/withdrawLogOff.
package courseserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import courseserver.CourseServer.Req;
import courseserver.Store.User;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

final class H5 {

    private final Store s;

    H5(Store store) {
        s = store;
    }

    boolean handle(Req r) throws IOException {
        String html;
        synchronized (s) {
            s.expireLogOffs();
            User u = s.userOfSession(r.cookie(CourseServer.SESSION_COOKIE));
            switch (r.path) {
                case "/destroyAccount":
                    html = destroyAccount(r, u);
                    break;
                case "/password/set":
                    html = password(r);
                    break;
                case "/myCoupon":
                    html = coupons(u);
                    break;
                case "/order":
                    html = orders(u);
                    break;
                case "/buy":
                case "/share/term":
                    html = term(r, u);
                    break;
                case "/app/toDistributionRecommend":
                    JsonObject d = s.data.getAsJsonObject("app").getAsJsonObject("distribution");
                    html = page("推荐有礼", "<img src=\"" + esc(r.url(d.get("distributionPicture").getAsString())) + "\">");
                    break;
                default:
                    JsonObject pages = s.data.getAsJsonObject("app").getAsJsonObject("pages");
                    JsonObject text = pages == null ? null : pages.getAsJsonObject(r.path);
                    if (text == null) return false;
                    StringBuilder sb = new StringBuilder();
                    for (JsonElement line : text.getAsJsonArray("lines")) sb.append("<p>").append(esc(line.getAsString())).append("</p>");
                    html = page(text.get("title").getAsString(), sb.toString());
            }
        }
        r.send(200, "text/html;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
        return true;
    }

    /** Log-off starts a cooling period; logging in again during it offers the withdrawal. */
    private String destroyAccount(Req r, User u) {
        if (u == null) return page("注销账号", "<p>请先登录</p>");
        int days = s.setting("logOffCoolingDays");
        if ("POST".equals(r.method)) {
            if (u.logOffAt == null) u.logOffAt = s.now();
            return page("注销账号", "<p id=\"done\">注销申请已于 " + Store.fmt(u.logOffAt) + " 提交，" + days + " 天后生效。</p>");
        }
        return page("注销账号", "<p>注销后 " + days + " 天内登录可撤销。</p>"
                + "<form method=\"post\" action=\"/destroyAccount\"><button type=\"submit\">确认注销</button></form>");
    }

    /** Set or reset a password with a login code sent to the phone. */
    private String password(Req r) {
        String form = "<form method=\"post\" action=\"/password/set\">"
                + "<input name=\"area\" value=\"86\"><input name=\"phone\" placeholder=\"手机号\">"
                + "<button name=\"action\" value=\"send\">发送验证码</button>"
                + "<input name=\"code\" placeholder=\"验证码\"><input name=\"password\" type=\"password\">"
                + "<button name=\"action\" value=\"set\">设置密码</button></form>";
        if (!"POST".equals(r.method)) return page("设置密码", form);
        String area = r.params.getOrDefault("area", "86");
        String phone = r.params.getOrDefault("phone", "");
        try {
            User u = s.userByPhone(area, phone);
            if (u == null) throw new ApiError(Api.NOT_FOUND, "该手机号未注册");
            if ("send".equals(r.param("action"))) {
                s.sendCode(area, phone, "sms");
                return page("设置密码", "<p id=\"msg\">验证码已发送</p>" + form);
            }
            s.checkCode(area, phone, r.params.getOrDefault("code", ""));
            String password = r.params.getOrDefault("password", "");
            if (password.length() < 6 || password.length() > 20) throw new ApiError(Api.BAD_PARAM, "密码需为6-20位");
            u.password = Store.md5Hex(password);
            return page("设置密码", "<p id=\"msg\">密码已设置</p>");
        } catch (ApiError e) {
            return page("设置密码", "<p id=\"msg\">" + esc(e.getMessage()) + "</p>" + form);
        }
    }

    private String coupons(User u) {
        if (u == null) return page("我的优惠券", "<p>请先登录</p>");
        StringBuilder sb = new StringBuilder("<ul>");
        for (JsonObject c : u.coupons) {
            sb.append("<li>").append(esc(c.get("name").getAsString())).append(" ¥")
                    .append(c.get("amount").getAsInt() / 100.0).append(c.get("used").getAsBoolean() ? "（已使用）" : "")
                    .append("</li>");
        }
        return page("我的优惠券", sb.append("</ul>").toString());
    }

    private String orders(User u) {
        if (u == null) return page("我的订单", "<p>请先登录</p>");
        StringBuilder sb = new StringBuilder("<ul>");
        for (JsonObject o : s.orders.values()) {
            if (o.get("userId").getAsInt() != u.id) continue;
            JsonObject t = s.terms.get(o.get("termId").getAsString());
            sb.append("<li>").append(esc(o.get("orderId").getAsString())).append(" ")
                    .append(esc(t == null ? "" : t.get("title").getAsString())).append(" ¥")
                    .append(o.get("price").getAsInt() / 100.0).append(" ").append(esc(o.get("status").getAsString()))
                    .append(o.has("address") ? " 收货地址：" + esc(o.get("address").getAsString()) : "").append("</li>");
        }
        return page("我的订单", sb.append("</ul>").toString());
    }

    /** A course page (share link, buy page). Payment itself belongs to the payment provider. */
    private String term(Req r, User u) {
        String composeId = r.param("composeId");
        if (composeId != null) {
            for (JsonElement e : s.data.getAsJsonArray("composeTerms")) {
                JsonObject c = e.getAsJsonObject();
                if (composeId.equals(c.get("composeId").getAsString())) {
                    return page(c.get("title").getAsString(), "<p>¥" + c.get("price").getAsInt() / 100.0
                            + "</p><p>支付由支付服务商完成。</p>");
                }
            }
            return page("课程", "<p>组合课不存在</p>");
        }
        JsonObject t = s.terms.get(String.valueOf(r.param("termId")));
        if (t == null) return page("课程", "<p>课程不存在</p>");
        StringBuilder sb = new StringBuilder("<p>").append(esc(t.get("slogan").getAsString())).append("</p><p>¥")
                .append(t.get("price").getAsInt() / 100.0).append("</p><ol>");
        for (JsonObject l : s.lessonsOfTerm.get(t.get("termId").getAsString())) {
            sb.append("<li>").append(esc(l.get("title").getAsString())).append("</li>");
        }
        sb.append("</ol>");
        if (u != null && u.subs.containsKey(t.get("termId").getAsString())) sb.append("<p>已报名</p>");
        else if (t.get("payType").getAsInt() == 1) sb.append("<p>支付由支付服务商完成。</p>");
        return page(t.get("title").getAsString(), sb.toString());
    }

    static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + esc(title) + "</title></head><body><h1>" + esc(title) + "</h1>" + body + "</body></html>";
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
