// Stand-in for the app's backend: written from the app's callers. Every API path that the app's
// Retrofit interfaces call, answering in the Response wrapper {code, msg, data} that
// network/client/RetrofitClient.checkData reads, with data shaped like the app's *Respond classes.
package courseserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import courseserver.CourseServer.Req;
import courseserver.Store.Sub;
import courseserver.Store.User;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Api {

    /** The codes that RetrofitClient.checkData and the screens act on. */
    static final int OK = 0;
    static final int LOGIN_REQUIRED = -100;
    static final int BIND_PHONE = -201;
    static final int PHONE_TAKEN = -202;
    static final int NOT_SUBSCRIBED = -301;
    /** Other refusals: the app shows msg. */
    static final int BAD_PARAM = 1001;
    static final int WRONG_CODE = 1002;
    static final int WRONG_PASSWORD = 1003;
    static final int NOT_FOUND = 1004;
    static final int NOT_ALLOWED = 1005;

    interface Handler {
        Object handle(Req r, User u);
    }

    private final Store s;
    private final Map<String, Handler> routes = new HashMap<>();

    Api(Store store) {
        s = store;
        // ---- login (login/api/LoginApi, dialog/login/api/LoginService, native_app_bridging LoginService)
        on("/user/sendPhoneCode", (r, u) -> sendCode(r, "sms"));
        on("/user/sendAudioCode", (r, u) -> sendCode(r, "voice"));
        on("/login/loginByPhone", this::loginByPhone);
        on("/login/loginByPassword", this::loginByPassword);
        on("/login/app/loginByCode", this::loginByWechat);
        on("/user/bindingPhone", this::bindPhone);
        on("/user/setPassword", this::setPassword);
        on("/user/withdrawLogOff", this::withdrawLogOff);
        // ---- user (MainService, WebViewService, biz/personal/api)
        on("/user/getUserInfo", (r, u) -> userInfo(r, login(u)));
        on("/user/updateInfo", this::updateInfo);
        on("/user/getAddress", (r, u) -> login(u).address == null ? null : login(u).address.deepCopy());
        on("/user/updateAddress", this::updateAddress);
        on("/order/addAddress", this::addOrderAddress);
        on("/coupon/getCouponCount", this::couponCount);
        on("/user/getShowModel", this::showModel);
        // ---- app (MainService, SplashService, JPushService)
        on("/app/init", (r, u) -> {
            s.appInits++;
            return null;
        });
        on("/app/getConfig", this::config);
        on("/app/getPromotionGuide", this::promotionGuide);
        on("/app/getUserInterestedSubject", this::interestedSubject);
        on("/app/addUserInterestedSubject", this::addInterestedSubject);
        on("/app/addPushToken", this::pushToken);
        // ---- the live SDK's log upload (zalrerex liblog ServerLogStrategy, LogConsts.URL)
        on("/liblog", (r, u) -> {
            s.vendorLogs.add(new String(r.body, StandardCharsets.UTF_8));
            return null;
        });
        // ---- home page (FeaturedApi, CategoryService, PaymentService, PublicLiveApi)
        on("/index/get/v2", this::featured);
        on("/index/liveList", this::liveToday);
        on("/index/getCollectionList", this::collections);
        on("/distribution/toDistribution", (r, u) -> withUrls(r, s.data.getAsJsonObject("app").getAsJsonObject("distribution")));
        on("/index/getByCategory", this::byCategory);
        on("/index/getPaymentList/v2", this::paymentList);
        on("/index/liveAllList", this::publicList);
        on("/index/getPublicList/v2", this::publicList);
        // ---- term (TermDetailService, LinkApi, PlaybackApi, LessonService, MyLessonService)
        on("/term/getTermInfo", (r, u) -> termInfo(r, u, s.term(r.param("termId"))));
        on("/term/getLessonList/v2", this::lessonList);
        on("/term/getInstalInfo", (r, u) -> installment(r, u));
        on("/term/checkIsInstal", (r, u) -> installment(r, login(u)));
        on("/subscribe/do", this::subscribe);
        on("/cps/order/stat", this::cpsStat);
        on("/term/getAdjacentLesson", this::adjacent);
        on("/qkdClass/getWechatGroupInfo", this::wechatGroup);
        // ---- pay (PayApi)
        on("/term/getPayInfo", (r, u) -> payInfo(r, u, false));
        on("/term/getPayInfo/v2", (r, u) -> payInfo(r, u, true));
        on("/composeTerm/getPayInfo", this::composePayInfo);
        // ---- lessons, lives and players (LessonService, LiveService, VodService, LessonApi, AuthService, PlayerService)
        on("/lesson/getLessonInfo", this::lessonInfo);
        on("/learn/updateLearnProgress", this::updateProgress);
        on("/lesson/getPlayAuth", (r, u) -> playAuth(r, login(u), s.lesson(r.param("lessonId"))));
        on("/lesson/getLessonVideoUrl", (r, u) -> videoUrl(r, login(u), s.lesson(r.param("lessonId"))));
        on("/lesson/getSnapshot", (r, u) -> snapshot(r, s.lesson(r.param("lessonId"))));
        on("/live/getPlayAuth", (r, u) -> playAuth(r, login(u), s.lessonOfLive(r.param("liveId"))));
        on("/live/getLiveVideoUrl", (r, u) -> videoUrl(r, login(u), s.lessonOfLive(r.param("liveId"))));
        on("/live/getSnapshot", (r, u) -> snapshot(r, s.lessonOfLive(r.param("liveId"))));
        on("/live/getInfo", this::liveInfo);
        on("/live/getAdInfo", this::adInfo);
        on("/live/getWaitLives", this::waitLives);
        on("/word/getLessonWord", (r, u) -> words(r, s.lesson(r.param("lessonId"))));
        on("/word/getLiveLessonWord", (r, u) -> words(r, s.lessonOfLive(r.param("liveId"))));
        on("/word/getPlayAuth", this::wordPlayAuth);
        on("/information/getLessonInformation", (r, u) -> information(r, s.lesson(r.param("lessonId"))));
        on("/information/getLiveLessonInformation", (r, u) -> information(r, s.lessonOfLive(r.param("liveId"))));
        on("/practice/getLessonPracticeInfo", this::practice);
        // ---- my lessons (MyLessonService)
        on("/subscribe/dayLessons", (r, u) -> dayLessons(r, login(u), s.setting("dayLessonsLimit")));
        on("/subscribe/dayAllLessons", (r, u) -> dayLessons(r, login(u), Integer.MAX_VALUE));
        on("/subscribe/schedule", this::schedule);
        on("/subscribe/learningTerms", (r, u) -> learningTerms(r, login(u), Integer.MAX_VALUE));
        on("/subscribe/learningTermsLimit", (r, u) -> learningTerms(r, login(u), s.setting("learningTermsLimit")));
        // ---- WeChat official-account messages (WechatSubscribeService)
        on("/gzh/getSubscribeConfig", this::gzhConfig);
        on("/gzh/sendSingleMsg", this::gzhSubscribe);
    }

    private void on(String path, Handler h) {
        routes.put(path, h);
    }

    boolean handles(String path) {
        return routes.containsKey(path);
    }

    JsonObject handle(Req r) {
        synchronized (s) {
            s.expireLogOffs();
            User u = s.userOfSession(r.cookie(CourseServer.SESSION_COOKIE));
            try {
                return wrap(OK, "success", json(routes.get(r.path).handle(r, u)));
            } catch (ApiError e) {
                return wrap(e.code, e.getMessage(), e.data);
            }
        }
    }

    private static JsonObject wrap(int code, String msg, JsonElement data) {
        return o("code", code, "msg", msg, "data", data);
    }

    // ---- rules shared by the calls ----

    private static User login(User u) {
        if (u == null) throw new ApiError(LOGIN_REQUIRED, "请先登录");
        return u;
    }

    /** Buying and subscribing need a bound phone (a WeChat-only account gets -201). */
    private static User phoneUser(User u) {
        if (!login(u).bindPhone()) throw new ApiError(BIND_PHONE, "请先绑定手机号");
        return u;
    }

    private static ApiError notSubscribed(JsonObject lesson) {
        return new ApiError(NOT_SUBSCRIBED, "未报名该课程", o("termId", lesson.get("termId").getAsString()));
    }

    private static String need(Req r, String name) {
        String v = r.param(name);
        if (v == null || v.trim().isEmpty()) throw new ApiError(BAD_PARAM, "缺少参数 " + name);
        return v.trim();
    }

    private static int needInt(Req r, String name) {
        try {
            return Integer.parseInt(need(r, name));
        } catch (NumberFormatException e) {
            throw new ApiError(BAD_PARAM, "参数错误 " + name);
        }
    }

    private static String uaField(Req r, String name) {
        String ua = r.header("User-Agent");
        if (ua == null) return null;
        Matcher m = Pattern.compile("(?:^|;)" + name + ":([^;]*)").matcher(ua);
        return m.find() ? m.group(1) : null;
    }

    // ---- login ----

    /** The app's JNIEncryptHelper.encrypt: DES with the key setting, Base64. */
    static String decryptPhone(String cipherText) {
        try {
            String key = System.getProperty("qkd.encryptKey", "qkdtestk");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES")
                    .generateSecret(new DESKeySpec(key.getBytes(StandardCharsets.UTF_8))));
            return new String(cipher.doFinal(Base64.getMimeDecoder().decode(cipherText)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private Object sendCode(Req r, String channel) {
        String area = need(r, "area");
        String phone = need(r, "phone");
        if (!phone.matches("\\d{5,15}")) throw new ApiError(BAD_PARAM, "手机号格式错误");
        String encrypted = r.param("encryptPhone");
        if (encrypted == null || !phone.equals(decryptPhone(encrypted))) {
            throw new ApiError(BAD_PARAM, "手机号校验失败");
        }
        s.sendCode(area, phone, channel);
        return null;
    }

    private Object loginByPhone(Req r, User current) {
        String area = need(r, "area");
        String phone = need(r, "phone");
        s.checkCode(area, phone, need(r, "code"));
        User u = s.userByPhone(area, phone);
        boolean isNew = u == null;
        if (isNew) {
            u = s.newUser();
            u.area = area;
            u.phone = phone;
            u.nickName = "用户" + phone.substring(Math.max(0, phone.length() - 4));
        }
        return startSession(r, u, isNew);
    }

    private Object loginByPassword(Req r, User current) {
        User u = s.userByPhone(need(r, "area"), need(r, "phone"));
        if (u == null || u.password == null || !u.password.equals(r.param("password"))) {
            throw new ApiError(WRONG_PASSWORD, "手机号或密码错误");
        }
        return startSession(r, u, false);
    }

    /** WeChat is not rebuilt: the auth code stands for the WeChat account it was issued for. */
    private Object loginByWechat(Req r, User current) {
        String code = need(r, "code");
        for (User u : s.users.values()) {
            if (code.equals(u.wechatCode)) return startSession(r, u, false);
        }
        User u = s.newUser();
        u.wechatCode = code;
        u.openId = "openid-" + code;
        u.unionId = "unionid-" + code;
        u.nickName = "微信用户";
        return startSession(r, u, true);
    }

    private Object bindPhone(Req r, User current) {
        User u = login(current);
        String area = need(r, "area");
        String phone = need(r, "phone");
        s.checkCode(area, phone, need(r, "code"));
        User owner = s.userByPhone(area, phone);
        if (owner != null && owner != u) throw new ApiError(PHONE_TAKEN, "该手机号已注册");
        u.area = area;
        u.phone = phone;
        return loginBody(r, u, false, "");
    }

    private Object setPassword(Req r, User current) {
        Integer id = s.passwordTokens.get(need(r, "token"));
        if (id == null || !s.users.containsKey(id)) throw new ApiError(BAD_PARAM, "token 无效");
        String password = need(r, "password");
        if (!password.matches("[0-9a-f]{32}")) throw new ApiError(BAD_PARAM, "密码格式错误");
        s.passwordTokens.remove(r.param("token"));
        s.users.get(id).password = password;
        return new JsonObject();
    }

    private Object withdrawLogOff(Req r, User current) {
        User u = login(current);
        if (u.logOffAt == null) throw new ApiError(NOT_ALLOWED, "账号未申请注销");
        u.logOffAt = null;
        return null;
    }

    /** The session is a persistent cookie (the app's PersistentCookieJar keeps only those). */
    private JsonObject startSession(Req r, User u, boolean isNew) {
        String token = s.newSession(u);
        r.setHeader("Set-Cookie", CourseServer.SESSION_COOKIE + "=" + token + "; Path=/; Max-Age="
                + s.setting("sessionMaxAgeDays") * 86400L);
        String pswToken = "";
        if (isNew) {
            pswToken = Store.token();
            s.passwordTokens.put(pswToken, u.id);
        }
        return loginBody(r, u, isNew, pswToken);
    }

    private JsonObject loginBody(Req r, User u, boolean isNew, String pswToken) {
        return o("isNewUser", isNew, "pswToken", pswToken, "isLogOff", u.logOffAt != null,
                "logOffTime", logOffTime(u), "logOffDay", logOffDay(u), "user", userJson(r, u));
    }

    private String logOffTime(User u) {
        return u.logOffAt == null ? null : Store.fmt(u.logOffAt);
    }

    /** Days left of the cooling period. */
    private Integer logOffDay(User u) {
        if (u.logOffAt == null) return null;
        long left = u.logOffAt + s.setting("logOffCoolingDays") * 86_400_000L - s.now();
        return (int) Math.max(1, (left + 86_399_999L) / 86_400_000L);
    }

    // ---- user ----

    private static JsonObject userJson(Req r, User u) {
        return o("bindPhone", u.bindPhone(), "birthday", u.birthday, "channel", u.channel, "channelExt", u.channelExt,
                "channelTime", u.channelTime, "city", u.city, "id", u.id, "nickName", u.nickName, "phone", u.phone,
                "photo", r.url(u.photo), "province", u.province, "realName", u.realName, "role", u.role, "sex", u.sex);
    }

    private JsonObject userInfo(Req r, User u) {
        JsonObject o = userJson(r, u);
        o.addProperty("isLogOff", u.logOffAt != null);
        o.addProperty("logOffTime", logOffTime(u));
        o.addProperty("logOffDay", logOffDay(u));
        return o;
    }

    private Object updateInfo(Req r, User current) {
        User u = login(current);
        String nickName = need(r, "nickName");
        int sex;
        try {
            sex = Integer.parseInt(r.params.getOrDefault("sex", "0"));
        } catch (NumberFormatException e) {
            throw new ApiError(BAD_PARAM, "参数错误 sex");
        }
        u.nickName = nickName;
        u.sex = sex;
        u.realName = r.params.getOrDefault("realName", u.realName);
        u.city = r.params.getOrDefault("city", u.city);
        u.province = r.params.getOrDefault("province", u.province);
        u.photo = r.params.getOrDefault("photo", u.photo);
        if (r.param("birthday") != null) u.birthday = r.param("birthday");
        return null;
    }

    private Object updateAddress(Req r, User current) {
        User u = login(current);
        JsonObject a = new JsonObject();
        for (String f : new String[]{"name", "phone", "province", "city", "district", "detail"}) {
            a.addProperty(f, need(r, f));
        }
        u.address = a;
        return null;
    }

    private Object addOrderAddress(Req r, User current) {
        User u = login(current);
        JsonObject order = s.orders.get(need(r, "orderId"));
        if (order == null || order.get("userId").getAsInt() != u.id) throw new ApiError(NOT_FOUND, "订单不存在");
        order.addProperty("address", need(r, "address"));
        return null;
    }

    private Object couponCount(Req r, User current) {
        User u = login(current);
        String userId = r.param("userId");
        if (userId != null && !userId.equals(String.valueOf(u.id))) throw new ApiError(NOT_ALLOWED, "无权查看");
        int n = 0;
        for (JsonObject c : u.coupons) if (!c.get("used").getAsBoolean()) n++;
        return o("couponCount", n);
    }

    /** "My words" shows when a subscribed course has words. */
    private Object showModel(Req r, User current) {
        User u = login(current);
        boolean words = false;
        for (String termId : u.subs.keySet()) {
            for (JsonObject l : s.lessonsOfTerm.get(termId)) words |= l.has("words");
        }
        JsonObject m = s.data.getAsJsonObject("app").getAsJsonObject("showModel");
        return o("myWord", o("isShow", words), "pronunciationAssistant", m.get("pronunciationAssistant"),
                "pronunciationStudent", m.get("pronunciationStudent"));
    }

    // ---- app ----

    private Object config(Req r, User u) {
        JsonObject c = s.data.getAsJsonObject("app").getAsJsonObject("config");
        String vc = uaField(r, "VersionCode");
        int version = vc != null && vc.matches("\\d+") ? Integer.parseInt(vc) : Integer.MAX_VALUE;
        int latest = c.get("latestVersionCode").getAsInt();
        return o("downloadUrl", r.url(c.get("downloadUrl").getAsString()),
                "forceUpdate", version < c.get("minVersionCode").getAsInt(),
                "latestVersion", c.get("latestVersion"), "usePassword", c.get("usePassword"),
                "latestVersionCode", latest, "recommendUpdate", version < latest,
                "reviewing", c.get("reviewing"), "updateExplain", c.get("updateExplain"),
                "neverRemindVisible", c.get("neverRemindVisible"));
    }

    /** The guide as the data file sets it; the app itself shows it only once. */
    private Object promotionGuide(Req r, User u) {
        JsonObject g = s.data.getAsJsonObject("app").getAsJsonObject("promotionGuide");
        return o("imageUrl", r.url(g.get("imageUrl").getAsString()), "showGuide", g.get("showGuide"),
                "jumpUrl", r.url(g.get("jumpUrl").getAsString()), "imageWith", g.get("imageWith"),
                "imageHeight", g.get("imageHeight"));
    }

    private Object interestedSubject(Req r, User current) {
        User u = login(current);
        JsonElement mine = null;
        for (JsonElement e : s.data.getAsJsonArray("interestedSubjects")) {
            if (u.interestedSubjectId != null && e.getAsJsonObject().get("id").getAsInt() == u.interestedSubjectId) mine = e;
        }
        return o("userSubject", mine, "subjectList", s.data.getAsJsonArray("interestedSubjects"));
    }

    private Object addInterestedSubject(Req r, User current) {
        User u = login(current);
        int id = needInt(r, "subjectId");
        for (JsonElement e : s.data.getAsJsonArray("interestedSubjects")) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) {
                u.interestedSubjectId = id;
                return null;
            }
        }
        throw new ApiError(BAD_PARAM, "科目不存在");
    }

    private Object pushToken(Req r, User u) {
        String token = need(r, "jgPushToken");
        if (u != null) {
            u.pushToken = token;
        } else {
            s.devicePushTokens.put(String.valueOf(uaField(r, "DeviceId")), token);
        }
        return null;
    }

    // ---- home page ----

    private Object featured(Req r, User u) {
        JsonArray banners = new JsonArray();
        for (JsonElement b : s.data.getAsJsonArray("banners")) banners.add(withUrls(r, b.getAsJsonObject()));
        JsonArray categories = new JsonArray();
        for (JsonElement c : s.data.getAsJsonArray("categories")) categories.add(withUrls(r, c.getAsJsonObject()));
        return o("banner", banners, "categoryList", categories,
                "qkShuo", withUrls(r, s.data.getAsJsonObject("app").getAsJsonObject("qkShuo")));
    }

    /** Today's lives of the public courses. */
    private Object liveToday(Req r, User u) {
        String today = Store.format(s.now(), "yyyy-MM-dd");
        JsonArray list = new JsonArray();
        for (JsonObject t : s.terms.values()) {
            if (!bool(t, "public")) continue;
            for (JsonObject l : s.lessonsOfTerm.get(id(t))) {
                if (s.isLive(l) && Store.format(s.begin(l), "yyyy-MM-dd").equals(today)) {
                    JsonObject live = liveBrief(l);
                    live.add("jumpType", null);
                    live.add("jumpUrl", null);
                    list.add(live);
                }
            }
        }
        return o("list", list);
    }

    private Object collections(Req r, User u) {
        JsonArray publicList = new JsonArray();
        JsonArray paymentList = new JsonArray();
        for (JsonObject t : s.terms.values()) {
            if (bool(t, "public")) publicList.add(publicJson(r, t));
            else if (bool(t, "featured") && t.get("payType").getAsInt() == 1) paymentList.add(paymentJson(r, t));
        }
        JsonArray others = new JsonArray();
        for (JsonElement e : s.data.getAsJsonArray("collections")) {
            JsonObject c = e.getAsJsonObject();
            JsonArray list = new JsonArray();
            for (JsonElement id : c.getAsJsonArray("termIds")) list.add(paymentJson(r, s.term(id.getAsString())));
            others.add(o("id", c.get("id"), "list", list, "name", c.get("name")));
        }
        return o("publicList", publicList, "paymentList", paymentList, "otherList", others,
                "systemTime", Store.fmt(s.now()));
    }

    private Object byCategory(Req r, User u) {
        int categoryId = needInt(r, "categoryId");
        JsonObject category = null;
        for (JsonElement e : s.data.getAsJsonArray("categories")) {
            if (e.getAsJsonObject().get("id").getAsInt() == categoryId) category = e.getAsJsonObject();
        }
        if (category == null) throw new ApiError(NOT_FOUND, "分类不存在");
        JsonArray list = new JsonArray();
        Set<Integer> subjects = new LinkedHashSet<>();
        for (JsonObject t : s.terms.values()) {
            if (t.get("categoryId").getAsInt() != categoryId) continue;
            list.add(paymentJson(r, t));
            subjects.add(t.get("subjectId").getAsInt());
        }
        return o("subjectList", subjects(subjects), "list", list, "categoryTitle", category.get("name"));
    }

    private Object paymentList(Req r, User u) {
        JsonArray list = new JsonArray();
        for (JsonObject t : s.terms.values()) if (t.get("payType").getAsInt() == 1) list.add(paymentJson(r, t));
        return o("list", list, "subjectList", subjects(null));
    }

    private Object publicList(Req r, User u) {
        JsonArray list = new JsonArray();
        Set<Integer> subjects = new LinkedHashSet<>();
        for (JsonObject t : s.terms.values()) {
            if (!bool(t, "public")) continue;
            list.add(publicJson(r, t));
            subjects.add(t.get("subjectId").getAsInt());
        }
        return o("list", list, "subjectList", subjects(subjects), "systemTime", Store.fmt(s.now()));
    }

    // ---- term ----

    private JsonObject termInfo(Req r, User u, JsonObject t) {
        return o("beginTime", Store.fmt(termBegin(t)), "commentList", images(r, t, "commentList"),
                "courseId", t.get("courseId"), "needAddress", t.get("needAddress"), "endTime", Store.fmt(termEnd(t)),
                "image", r.url(str(t, "image")), "introductionList", images(r, t, "introductionList"),
                "isFollow", u != null && u.subs.containsKey(id(t)), "learningPeriod", learningPeriod(t),
                "lessonCount", s.lessonsOfTerm.get(id(t)).size(), "lessonServiceList", t.get("lessonServiceList"),
                "openDay", Store.format(termBegin(t), "yyyy-MM-dd"), "originalPrice", t.get("originalPrice"),
                "price", t.get("price"), "staffList", staffList(r, t), "termId", id(t), "title", t.get("title"),
                "wechatImage", r.url(str(t, "wechatImage")), "wechatName", t.get("wechatName"),
                "shareTitle", t.get("title"), "shareUrl", r.url("/share/term?termId=" + id(t)),
                "downloadInformationUrl", r.url(str(t, "downloadInformationUrl")), "slogan", t.get("slogan"));
    }

    private Object lessonList(Req r, User u) {
        JsonObject t = s.term(r.param("termId"));
        List<JsonObject> lessons = s.lessonsOfTerm.get(id(t));
        JsonObject nearLive = null;
        for (JsonObject l : lessons) {
            int status = s.liveStatus(l);
            if (nearLive == null && (status == 1 || status == 2)) nearLive = lessonsJson(u, l);
        }
        JsonArray unitList = null;
        JsonArray lessonList = null;
        if (t.has("units")) {
            unitList = new JsonArray();
            for (JsonElement e : t.getAsJsonArray("units")) {
                JsonObject unit = e.getAsJsonObject();
                JsonArray inUnit = new JsonArray();
                for (JsonObject l : lessons) {
                    if (unit.get("unitId").getAsString().equals(str(l, "unitId"))) inUnit.add(lessonsJson(u, l));
                }
                unitList.add(o("lessonList", inUnit, "unit", o("createTime", Store.fmt(s.startTime), "id", unit.get("id"),
                        "index", unit.get("index"), "modifyTime", Store.fmt(s.startTime), "name", unit.get("name"),
                        "termId", id(t), "unitId", unit.get("unitId"), "showTip", unit.get("showTip"), "tip", unit.get("tip"))));
            }
        } else {
            lessonList = new JsonArray();
            for (JsonObject l : lessons) lessonList.add(lessonsJson(u, l));
        }
        return o("lastLearnLessonId", u == null ? null : u.lastLearn.get(id(t)), "nearLive", nearLive,
                "unitList", unitList, "lessonList", lessonList);
    }

    /** bean/Lessons. */
    private JsonObject lessonsJson(User u, JsonObject l) {
        int[] p = progress(u, l);
        return o("data", lessonData(l), "learnTime", Store.fmt(s.begin(l)), "opened", s.opened(l),
                "needBuy", s.needBuy(u, l), "type", l.get("type"), "learnProgress", p[0], "maxLearnProgress", p[1],
                "number", l.get("number"));
    }

    /** bean/Data (and HomeClassVideoData without its extra fields). */
    private JsonObject lessonData(JsonObject l) {
        return o("beginTime", Store.fmt(s.begin(l)), "endTime", Store.fmt(s.end(l)), "liveId", s.liveId(l),
                "lessonId", l.get("lessonId"), "status", s.liveStatus(l), "termId", l.get("termId"),
                "title", l.get("title"), "duration", s.duration(l), "voluntaryReplay", s.voluntaryReplay(l));
    }

    private Object installment(Req r, User u) {
        JsonObject t = s.term(r.param("termId"));
        // The My Lessons tab sends a live's id as lessonId: a lesson id first, else a live id.
        String lessonId = r.param("lessonId");
        JsonObject lesson = lessonId == null || lessonId.isEmpty() ? null
                : s.lessons.containsKey(lessonId) || !s.lessonByLiveId.containsKey(lessonId) ? s.lesson(lessonId) : s.lessonOfLive(lessonId);
        if (lesson != null && !id(t).equals(lesson.get("termId").getAsString())) throw new ApiError(NOT_FOUND, "课时不存在");
        String openId = u == null ? null : u.openId;
        String unionId = u == null ? null : u.unionId;
        if (!t.has("installment")) {
            return o("needBuy", false, "count", 0, "instalId", "", "itemId", 0, "openId", openId, "pageKey", "",
                    "price", 0, "unionId", unionId, "jumpUrl", "");
        }
        JsonObject in = t.getAsJsonObject("installment");
        return o("needBuy", lesson != null && s.needBuy(u, lesson), "count", in.get("count"), "instalId", in.get("instalId"),
                "itemId", in.get("itemId"), "openId", openId, "pageKey", in.get("pageKey"), "price", in.get("price"),
                "unionId", unionId, "jumpUrl", r.url("/buy?termId=" + id(t) + "&instalId=" + str(in, "instalId")));
    }

    /** Free courses only: a paid course is bought through the payment provider, never here. */
    private Object subscribe(Req r, User current) {
        User u = phoneUser(current);
        JsonObject t = s.term(r.param("termId"));
        if (u.subs.containsKey(id(t))) return null;
        if (t.get("payType").getAsInt() != 0) throw new ApiError(NOT_ALLOWED, "付费课程请先购买");
        u.subs.put(id(t), new Sub(id(t), false, 0, s.now()));
        return null;
    }

    private Object cpsStat(Req r, User current) {
        User u = login(current);
        int cpsId = needInt(r, "cpsId");
        JsonObject order = s.orders.get(need(r, "orderId"));
        if (order == null || order.get("userId").getAsInt() != u.id) throw new ApiError(NOT_FOUND, "订单不存在");
        s.cpsStats.add(o("cpsId", cpsId, "orderId", order.get("orderId"), "time", Store.fmt(s.now())));
        return null;
    }

    private Object adjacent(Req r, User u) {
        JsonObject t = s.term(r.param("termId"));
        List<JsonObject> lessons = s.lessonsOfTerm.get(id(t));
        int i = lessons.indexOf(s.lesson(r.param("lessonId")));
        if (i < 0) throw new ApiError(NOT_FOUND, "课时不存在");
        return o("lastLesson", i > 0 ? near(lessons.get(i - 1)) : null,
                "nextLesson", i + 1 < lessons.size() ? near(lessons.get(i + 1)) : null);
    }

    private static JsonObject near(JsonObject l) {
        return o("lessonId", l.get("lessonId"), "type", l.get("type"), "title", l.get("title"));
    }

    /** A course's group is for its students; without a termId the app's general group. */
    private Object wechatGroup(Req r, User u) {
        String termId = r.param("termId");
        if (termId == null || termId.isEmpty()) {
            return withUrls(r, s.data.getAsJsonObject("app").getAsJsonObject("defaultWechatGroup"));
        }
        JsonObject t = s.term(termId);
        if (!login(u).subs.containsKey(termId)) throw new ApiError(NOT_SUBSCRIBED, "未报名该课程", o("termId", termId));
        return o("wechatImage", r.url(str(t, "wechatImage")), "wechatName", t.get("wechatName"), "type", t.get("wechatType"));
    }

    // ---- pay: what the provider's checkout needs; paying happens at the provider ----

    private Object payInfo(Req r, User current, boolean v2) {
        User u = phoneUser(current);
        JsonObject t = s.term(r.param("termId"));
        if (t.get("payType").getAsInt() != 1) throw new ApiError(NOT_ALLOWED, "免费课程无需购买");
        Sub sub = u.subs.get(id(t));
        int parts = t.has("installment") ? t.getAsJsonObject("installment").get("count").getAsInt() : 1;
        if (sub != null && sub.paid && (!t.has("installment") || sub.paidParts >= parts)) {
            throw new ApiError(NOT_ALLOWED, "已购买该课程");
        }
        String pageKey = t.getAsJsonObject("pay").get("pageKey").getAsString();
        if (!v2) return o("unionId", u.unionId, "openId", u.openId, "pageKey", pageKey);
        JsonArray termList = new JsonArray();
        for (JsonObject other : s.terms.values()) {
            if (other.get("payType").getAsInt() == 1 && other.get("courseId").equals(t.get("courseId"))) {
                termList.add(payTerm(r, other, other == t));
            }
        }
        // With several classes of the course there is no page yet: the app lets the user pick a
        // class (LessonListDialog) and pays that class's bigBayPageKey.
        return o("openId", u.openId, "pageKey", termList.size() > 1 ? "" : pageKey, "termList", termList,
                "type", termList.size() > 1 ? 2 : 1, "unionId", u.unionId);
    }

    private Object composePayInfo(Req r, User current) {
        User u = phoneUser(current);
        String composeId = need(r, "composeId");
        for (JsonElement e : s.data.getAsJsonArray("composeTerms")) {
            JsonObject c = e.getAsJsonObject();
            if (composeId.equals(str(c, "composeId"))) {
                return o("unionId", u.unionId, "openId", u.openId, "pageKey", c.get("pageKey"));
            }
        }
        throw new ApiError(NOT_FOUND, "组合课不存在");
    }

    /** homepage/pay/entity/Term. */
    private JsonObject payTerm(Req r, JsonObject t, boolean selected) {
        JsonObject pay = t.getAsJsonObject("pay");
        JsonArray staffIds = t.getAsJsonArray("staffIds");
        StringBuilder staffs = new StringBuilder();
        for (JsonElement st : staffList(r, t)) {
            if (staffs.length() > 0) staffs.append(',');
            staffs.append(st.getAsJsonObject().get("nickName").getAsString());
        }
        StringBuilder services = new StringBuilder();
        for (JsonElement e : t.getAsJsonArray("lessonServiceList")) {
            if (services.length() > 0) services.append(',');
            services.append(e.getAsString());
        }
        long begin = termBegin(t);
        return o("applePrice", t.get("applePrice"), "beginTime", Store.fmt(begin), "bigBayItemId", pay.get("itemId"),
                "bigBayPageId", pay.get("pageId"), "bigBayPageKey", pay.get("pageKey"), "bigbayUrl", r.url(str(t, "bigbayUrl")),
                "comment", "", "courseId", t.get("courseId"), "createTime", Store.fmt(s.startTime), "currSort", 0,
                "distributionRatio", 0.0, "distributionReward", 0, "endTime", Store.fmt(termEnd(t)),
                "expireTime", Store.fmt(begin + t.get("expiryDay").getAsLong() * 86_400_000L), "fn", t.get("fn"),
                "frozenDay", 0, "id", Integer.parseInt(id(t)), "image", r.url(str(t, "image")), "introduction", "",
                "isShowFn", 1, "lessonCount", s.lessonsOfTerm.get(id(t)).size(), "lessonService", services.toString(),
                "limitedTimeConfig", "", "modifyTime", Store.fmt(s.startTime), "needAddress", t.get("needAddress"),
                "openDay", Store.format(begin, "yyyy-MM-dd"), "originalPrice", t.get("originalPrice"),
                "payType", t.get("payType"), "price", t.get("price"), "priceType", 0, "productId", pay.get("productId"),
                "reviewIntroduction", "", "shortTitle", t.get("shortTitle"), "slogan", t.get("slogan"),
                "staffIdList", staffIds, "staffs", staffs.toString(), "status", 1, "termId", id(t), "title", t.get("title"),
                "useUnit", t.has("units") ? 1 : 0, "wechatCode", "", "wechatImage", r.url(str(t, "wechatImage")),
                "wechatName", t.get("wechatName"), "weight", 0, "isSelected", selected);
    }

    // ---- lessons, lives, players ----

    private Object lessonInfo(Req r, User u) {
        JsonObject l = s.lesson(r.param("lessonId"));
        String termId = r.param("termId");
        if (termId != null && !termId.isEmpty() && !termId.equals(l.get("termId").getAsString())) {
            throw new ApiError(NOT_FOUND, "课时不存在");
        }
        JsonObject t = s.term(l.get("termId").getAsString());
        boolean may = s.mayWatch(u, l);
        int[] p = progress(u, l);
        return o("courseId", t.get("courseId"), "courseWare", courseWare(r, l), "duration", s.duration(l),
                "learnProgress", p[0], "maxLearnProgress", p[1], "lessonId", l.get("lessonId"), "title", l.get("title"),
                "video", video(r, l, may), "shareTitle", l.get("title"),
                "shareUrl", r.url("/share/term?termId=" + id(t) + "&lessonId=" + str(l, "lessonId")),
                "playAuth", may, "cover", r.url(cover(l)), "type", t.get("termType"),
                "buyPage", r.url("/buy?termId=" + id(t)), "isSubscribe", u != null && u.subs.containsKey(id(t)));
    }

    private Object updateProgress(Req r, User current) {
        User u = login(current);
        int type = needInt(r, "type");
        String id = need(r, "lessonId");
        JsonObject l = type == 1 ? s.lesson(id) : type == 2 ? s.lessonOfLive(id) : null;
        if (l == null) throw new ApiError(BAD_PARAM, "参数错误 type");
        int progress = needInt(r, "learnProgress");
        int max = needInt(r, "maxLearnProgress");
        if (progress < 0 || max < 0) throw new ApiError(BAD_PARAM, "进度错误");
        int[] old = progress(u, l);
        int newMax = Math.max(old[1], Math.max(max, progress));
        int duration = s.duration(l);
        if (duration >= 1 && newMax > duration) newMax = duration;
        u.progress.put(progressKey(l), new int[]{progress, newMax});
        u.lastLearn.put(l.get("termId").getAsString(), l.get("lessonId").getAsString());
        return null;
    }

    /** Play rights: logged in, and the lesson free or the course subscribed and not locked by the installment plan. */
    private void checkWatch(User u, JsonObject l) {
        if (s.mayWatch(u, l)) return;
        if (!u.subs.containsKey(l.get("termId").getAsString())) throw notSubscribed(l);
        throw new ApiError(NOT_ALLOWED, "该课时需购买后观看");
    }

    /** A recorded lesson, or the replay of a live once it is ready. */
    private String playableVideo(JsonObject l) {
        int status = s.liveStatus(l);
        if (status == 1 || status == 2) throw new ApiError(NOT_ALLOWED, "直播尚未结束");
        if (status == 3) throw new ApiError(NOT_ALLOWED, "回放生成中");
        String videoId = s.videoId(l);
        if (videoId == null) throw new ApiError(NOT_FOUND, "暂无视频");
        return videoId;
    }

    private Object playAuth(Req r, User u, JsonObject l) {
        checkWatch(u, l);
        String videoId = playableVideo(l);
        return o("playAuth", vodAuth(r, videoId), "videoId", videoId);
    }

    private Object videoUrl(Req r, User u, JsonObject l) {
        checkWatch(u, l);
        if (s.liveStatus(l) == 2) {
            String liveId = s.liveId(l);
            return o("url", r.url("/media/live/" + liveId + ".flv?auth=" + issue(liveId)));
        }
        String videoId = playableVideo(l);
        return o("url", mediaUrl(r, videoId));
    }

    private Object snapshot(Req r, JsonObject l) {
        String videoId = s.videoId(l);
        String id = videoId != null ? videoId : s.liveId(l);
        return o("url", r.url("/media/snapshot/" + id + ".vtt"), "videoId", id);
    }

    private String issue(String mediaId) {
        String token = Store.token();
        s.playTokens.put(token, mediaId);
        return token;
    }

    /**
     * The play auth the VOD player reads: Base64 of {"PlayInfoList": [{Definition, PlayURL, Size}]},
     * the streams carrying one play token.
     */
    private String vodAuth(Req r, String videoId) {
        String url = mediaUrl(r, videoId);
        JsonArray list = new JsonArray();
        for (String definition : new String[]{"SD", "HD"}) {
            list.add(o("Definition", definition, "PlayURL", url + "&definition=" + definition,
                    "Size", Media.bytes("/media/video/" + videoId + ".mp4").length));
        }
        return Base64.getEncoder().encodeToString(o("PlayInfoList", list).toString().getBytes(StandardCharsets.UTF_8));
    }

    private String mediaUrl(Req r, String videoId) {
        return r.url("/media/video/" + videoId + ".mp4?auth=" + issue(videoId));
    }

    /** Logged in and subscribed to the course (-301 with the termId otherwise). */
    private Object liveInfo(Req r, User current) {
        User u = login(current);
        JsonObject l = s.lessonOfLive(r.param("liveId"));
        if (!u.subs.containsKey(l.get("termId").getAsString())) throw notSubscribed(l);
        return liveJson(r, u, l);
    }

    /** bean/LiveRespond. */
    private JsonObject liveJson(Req r, User u, JsonObject l) {
        JsonObject live = s.live(l);
        JsonObject t = s.term(l.get("termId").getAsString());
        Sub sub = u.subs.get(id(t));
        int status = s.liveStatus(l);
        int platform = live.get("platform").getAsInt();
        boolean may = s.mayWatch(u, l);
        int[] p = progress(u, l);
        String liveId = s.liveId(l);
        String offlineUrl = "";
        String offlineSize = "";
        if (platform == 2 && status == 4 && may) {
            offlineUrl = r.url("/media/offline/" + liveId + ".zip");
            offlineSize = String.valueOf(Media.bytes("/media/offline/" + liveId + ".zip").length);
        }
        return o("type", live.get("liveType"), "courseWare", courseWare(r, l), "isBuyPayment", sub != null && sub.paid,
                "beginTime", Store.fmt(s.begin(l)), "duration", s.duration(l), "endTime", Store.fmt(s.end(l)),
                "htToken", platform == 1 && may ? issue(liveId) : "", "htCourseId", str(live, "htCourseId", ""),
                "learnProgress", p[0], "liveId", liveId, "status", status, "termId", id(t), "title", l.get("title"),
                "video", video(r, l, may && status == 4), "shareTitle", l.get("title"),
                "shareUrl", r.url("/share/term?termId=" + id(t) + "&liveId=" + liveId), "maxLearnProgress", p[1],
                "groupId", null, "huodeUserId", str(live, "huodeUserId", ""), "huodeRoomId", str(live, "huodeRoomId", ""),
                "huodeLiveId", str(live, "huodeLiveId", ""), "huodeRecordId", str(live, "huodeRecordId", ""),
                "huodeViewerToken", platform == 2 && may ? issue(liveId) : "",
                "huodeOfflinePackageSize", offlineSize, "huodeOfflinePackageUrl", offlineUrl, "platform", platform,
                "playAuth", may, "termTitle", t.get("title"),
                "remindTime", Store.fmt(s.begin(l) - s.setting("remindMinutesBefore") * 60_000L),
                "voluntaryReplay", s.voluntaryReplay(l), "cover", r.url(cover(l)));
    }

    private Object adInfo(Req r, User u) {
        JsonObject l = s.lessonOfLive(r.param("liveId"));
        JsonObject live = s.live(l);
        if (!live.has("ad")) return null;
        JsonObject ad = live.getAsJsonObject("ad");
        JsonObject at = s.term(ad.get("adTermId").getAsString());
        JsonObject adTerm = paymentJson(r, at);
        for (String drop : new String[]{"categoryId", "minPrice", "maxPrice", "subject", "subjects", "staffList", "composeId"}) {
            adTerm.remove(drop);
        }
        adTerm.add("adStatus", ad.get("adStatus"));
        adTerm.add("cps", ad.get("cps"));
        adTerm.add("expireTime", null);
        adTerm.add("fn", at.get("fn"));
        adTerm.add("productId", at.has("pay") ? at.getAsJsonObject("pay").get("productId") : null);
        JsonObject pt = s.term(ad.get("popTermId").getAsString());
        long remain = Math.max(0, (s.startTime + ad.get("remainSeconds").getAsLong() * 1000 - s.now()) / 1000);
        JsonObject popTerm = o("adShowType", ad.get("adShowType"), "bigbayUrl", r.url(str(pt, "bigbayUrl")), "cps", ad.get("cps"),
                "image", r.url(str(pt, "image")), "learningPeriod", learningPeriod(pt),
                "lessonCount", s.lessonsOfTerm.get(id(pt)).size(), "originalPrice", pt.get("originalPrice"),
                "price", pt.get("price"), "remainNum", ad.get("remainNum"), "remainTime", remain, "termId", id(pt),
                "title", pt.get("title"), "jumpType", "0", "jumpUrl", r.url(str(pt, "bigbayUrl")));
        String room = str(live, "huodeRoomId", str(live, "htCourseId", ""));
        JsonObject lottery = o("id", ad.get("lotteryId"), "roomId", room, "platform", live.get("platform"),
                "lotteryPicture", r.url(str(ad, "lotteryPicture")));
        return o("adTerm", adTerm, "popTerm", popTerm, "lottery", lottery);
    }

    /** Lives of the user's courses that have not started, for the calendar reminders. */
    private Object waitLives(Req r, User current) {
        User u = login(current);
        JsonArray list = new JsonArray();
        for (String termId : u.subs.keySet()) {
            for (JsonObject l : s.lessonsOfTerm.get(termId)) {
                if (s.liveStatus(l) == 1) list.add(liveJson(r, u, l));
            }
        }
        return o("liveList", list);
    }

    private Object words(Req r, JsonObject l) {
        JsonArray list = new JsonArray();
        for (JsonElement e : Store.array(l, "words")) {
            JsonObject w = e.getAsJsonObject();
            JsonArray sentences = new JsonArray();
            int i = 0;
            for (JsonElement se : Store.array(w, "sentences")) {
                JsonObject st = se.getAsJsonObject();
                sentences.add(o("exampleSentence", st.get("en"), "cnExampleSentence", st.get("cn"),
                        "exampleSentenceAudio", r.url("/media/audio/sentence-" + str(w, "id") + "-" + (i++) + ".wav")));
            }
            list.add(o("id", w.get("id"), "word", w.get("word"), "phonetic", w.get("phonetic"),
                    "image", r.url("/media/image/word-" + str(w, "id") + ".png"), "definition", w.get("definition"),
                    "audio", r.url("/media/audio/word-" + str(w, "id") + ".wav"), "exampleSentenceList", sentences));
        }
        return o("wordListSize", list.size(), "wordList", list);
    }

    /** A word's video plays for those who may watch the lesson the word is in. */
    private Object wordPlayAuth(Req r, User current) {
        User u = login(current);
        String videoId = need(r, "videoId");
        for (JsonObject l : s.lessons.values()) {
            for (JsonElement e : Store.array(l, "words")) {
                if (videoId.equals(str(e.getAsJsonObject(), "videoId"))) {
                    checkWatch(u, l);
                    return o("playAuth", vodAuth(r, videoId), "videoId", videoId);
                }
            }
        }
        throw new ApiError(NOT_FOUND, "视频不存在");
    }

    private Object information(Req r, JsonObject l) {
        JsonObject t = s.term(l.get("termId").getAsString());
        JsonArray list = new JsonArray();
        for (JsonElement e : Store.array(l, "information")) {
            JsonObject i = e.getAsJsonObject();
            String path = "/media/material/" + str(i, "id") + ".pdf";
            list.add(o("id", i.get("id"), "createTime", Store.fmt(s.startTime), "modifyTime", Store.fmt(s.startTime),
                    "name", i.get("name"), "description", i.get("description"), "url", r.url(path),
                    "size", Media.bytes(path).length, "type", "pdf", "status", 1));
        }
        return o("downloadInformationUrl", r.url(str(t, "downloadInformationUrl")), "informationList", list);
    }

    /** The playback page (type 2) asks with a live id. */
    private Object practice(Req r, User u) {
        String id = r.param("lessonId");
        JsonObject l = "2".equals(r.param("type")) && s.lessonByLiveId.containsKey(id) ? s.lessonOfLive(id) : s.lesson(id);
        JsonObject p = l.has("practice") ? l.getAsJsonObject("practice") : new JsonObject();
        JsonObject out = new JsonObject();
        for (String f : new String[]{"choicePracticeStatus", "choiceQuestionSize", "dialoguePracticeStatus",
                "dialogueQuestionSize", "readPracticeStatus", "readQuestionSize", "multipleChoiceQuestionSize",
                "multipleChoicePracticeStatus"}) {
            out.addProperty(f, p.has(f) ? p.get(f).getAsInt() : 0);
        }
        for (String f : new String[]{"pronunciationQuestionSize", "turnPronunciationXcxUrl", "xcxUserName"}) {
            out.add(f, p.has(f) ? p.get(f) : JsonNull.INSTANCE);
        }
        return out;
    }

    // ---- my lessons ----

    private List<JsonObject> lessonsOn(User u, String day) {
        List<JsonObject> out = new ArrayList<>();
        for (String termId : u.subs.keySet()) {
            for (JsonObject l : s.lessonsOfTerm.get(termId)) {
                if (Store.format(s.begin(l), "yyyy-MM-dd").equals(day)) out.add(l);
            }
        }
        out.sort((a, b) -> Long.compare(s.begin(a), s.begin(b)));
        return out;
    }

    private static String day(Req r, String name) {
        String v = need(r, name);
        if (!v.matches("\\d{4}-\\d{2}-\\d{2}.*")) throw new ApiError(BAD_PARAM, "日期格式错误");
        return v.substring(0, 10);
    }

    private Object dayLessons(Req r, User u, int limit) {
        List<JsonObject> lessons = lessonsOn(u, day(r, "day"));
        JsonArray list = new JsonArray();
        for (JsonObject l : lessons.subList(0, Math.min(limit, lessons.size()))) {
            JsonObject data = lessonData(l);
            data.add("termTitle", s.term(l.get("termId").getAsString()).get("title"));
            data.addProperty("type", s.isLive(l) ? s.live(l).get("liveType").getAsInt() : 0);
            int[] p = progress(u, l);
            list.add(o("data", data, "learnProgress", p[0], "learnTime", Store.fmt(s.begin(l)), "maxLearnProgress", p[1],
                    "opened", s.opened(l), "type", l.get("type")));
        }
        return o("count", lessons.size(), "list", list);
    }

    /** Days with lessons: 1 while some are still to come or running, 2 when all have ended. */
    private Object schedule(Req r, User current) {
        User u = login(current);
        long begin = Store.parse(day(r, "begin"), "yyyy-MM-dd");
        long end = Store.parse(day(r, "end"), "yyyy-MM-dd");
        JsonArray list = new JsonArray();
        Calendar c = Calendar.getInstance();
        for (c.setTimeInMillis(begin); c.getTimeInMillis() <= end && list.size() < 400; c.add(Calendar.DAY_OF_MONTH, 1)) {
            List<JsonObject> lessons = lessonsOn(u, Store.format(c.getTimeInMillis(), "yyyy-MM-dd"));
            if (lessons.isEmpty()) continue;
            boolean allEnded = true;
            for (JsonObject l : lessons) allEnded &= s.now() >= s.end(l);
            list.add(o("status", allEnded ? 2 : 1, "day", Store.format(c.getTimeInMillis(), "yyyy/MM/dd")));
        }
        return o("list", list);
    }

    /** The user's courses, latest subscription first. */
    private Object learningTerms(Req r, User u, int limit) {
        List<Sub> subs = new ArrayList<>(u.subs.values());
        subs.sort((a, b) -> Long.compare(b.time, a.time));
        JsonArray list = new JsonArray();
        for (Sub sub : subs.subList(0, Math.min(limit, subs.size()))) {
            JsonObject t = s.term(sub.termId);
            JsonObject subject = subject(t.get("subjectId").getAsInt());
            long begin = termBegin(t);
            list.add(o("applePrice", t.get("applePrice"), "beginTime", Store.fmt(begin),
                    "bigbayUrl", r.url(str(t, "bigbayUrl", "")), "courseId", t.get("courseId"),
                    "endTime", Store.fmt(termEnd(t)), "expiryDay", t.get("expiryDay"), "image", r.url(str(t, "image")),
                    "learningPeriod", learningPeriod(t), "lessonCount", s.lessonsOfTerm.get(id(t)).size(),
                    "needAddress", t.get("needAddress"), "openDay", Store.format(begin, "yyyy-MM-dd"),
                    "originalPrice", t.get("originalPrice"), "payType", t.get("payType"), "price", t.get("price"),
                    "productId", t.has("pay") ? t.getAsJsonObject("pay").get("productId") : new JsonPrimitive(""),
                    "slogan", t.get("slogan"), "staffList", staffList(r, t), "subjectTitle", subject.get("title"),
                    "termId", id(t), "title", t.get("title"), "subject", subject, "jumpType", t.get("jumpType"), "jumpUrl", null));
        }
        return o("list", list);
    }

    // ---- WeChat official account ----

    private Object gzhConfig(Req r, User u) {
        JsonObject c = s.data.getAsJsonObject("app").getAsJsonObject("wechatSubscribe");
        boolean show = c.get("enabled").getAsBoolean() && u != null && !u.gzhSubscribed;
        return o("showSubscribeGzh", show, "title", c.get("title"), "content", c.get("content"), "scene", c.get("scene"),
                "templateId", c.get("templateId"), "channel", c.get("channel"), "xcxUrl", c.get("xcxUrl"),
                "xcxUserName", c.get("xcxUserName"));
    }

    private Object gzhSubscribe(Req r, User current) {
        User u = login(current);
        JsonObject c = s.data.getAsJsonObject("app").getAsJsonObject("wechatSubscribe");
        need(r, "openId");
        if (!need(r, "templateId").equals(c.get("templateId").getAsString()) || needInt(r, "scene") != c.get("scene").getAsInt()) {
            throw new ApiError(BAD_PARAM, "模板或场景不匹配");
        }
        u.gzhSubscribed = true;
        return null;
    }

    // ---- catalogue pieces ----

    private long termBegin(JsonObject t) {
        long min = Long.MAX_VALUE;
        for (JsonObject l : s.lessonsOfTerm.get(id(t))) min = Math.min(min, s.begin(l));
        return min == Long.MAX_VALUE ? s.startTime : min;
    }

    private long termEnd(JsonObject t) {
        long max = Long.MIN_VALUE;
        for (JsonObject l : s.lessonsOfTerm.get(id(t))) max = Math.max(max, s.end(l));
        return max == Long.MIN_VALUE ? s.startTime : max;
    }

    private JsonObject learningPeriod(JsonObject t) {
        return o("beginTime", Store.fmt(termBegin(t)), "endTime", Store.fmt(termEnd(t)));
    }

    private JsonArray staffList(Req r, JsonObject t) {
        JsonArray out = new JsonArray();
        for (JsonElement id : t.getAsJsonArray("staffIds")) {
            for (JsonElement e : s.data.getAsJsonArray("staff")) {
                if (e.getAsJsonObject().get("id").equals(id)) out.add(withUrls(r, e.getAsJsonObject()));
            }
        }
        return out;
    }

    private JsonObject subject(int id) {
        for (JsonElement e : s.data.getAsJsonArray("subjects")) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) return e.getAsJsonObject().deepCopy();
        }
        throw new ApiError(NOT_FOUND, "科目不存在");
    }

    /** Subjects with these ids (all when null), in the data's order. */
    private JsonArray subjects(Set<Integer> ids) {
        JsonArray out = new JsonArray();
        for (JsonElement e : s.data.getAsJsonArray("subjects")) {
            if (ids == null || ids.contains(e.getAsJsonObject().get("id").getAsInt())) out.add(e.deepCopy());
        }
        return out;
    }

    private static JsonArray images(Req r, JsonObject t, String name) {
        JsonArray out = new JsonArray();
        for (JsonElement e : Store.array(t, name)) out.add(withUrls(r, e.getAsJsonObject()));
        return out;
    }

    /** bean/featured/Payment. */
    private JsonObject paymentJson(Req r, JsonObject t) {
        long begin = termBegin(t);
        JsonObject subject = subject(t.get("subjectId").getAsInt());
        JsonArray subjects = new JsonArray();
        subjects.add(subject);
        return o("categoryId", t.get("categoryId"), "minPrice", t.get("price"), "maxPrice", t.get("price"),
                "subject", subject, "subjects", subjects, "applePrice", t.get("applePrice"), "beginTime", Store.fmt(begin),
                "bigbayUrl", r.url(str(t, "bigbayUrl", "")), "staffList", staffList(r, t), "courseId", t.get("courseId"),
                "endTime", Store.fmt(termEnd(t)), "expiryDay", t.get("expiryDay"), "image", r.url(str(t, "image")),
                "learningPeriod", learningPeriod(t), "lessonCount", s.lessonsOfTerm.get(id(t)).size(),
                "needAddress", t.get("needAddress"), "openDay", Store.format(begin, "yyyy-MM-dd"),
                "originalPrice", t.get("originalPrice"), "payType", t.get("payType"), "price", t.get("price"),
                "productType", "term", "slogan", t.get("slogan"), "termId", id(t), "composeId", null,
                "title", t.get("title"), "jumpType", t.get("jumpType"), "jumpUrl", null);
    }

    /** bean/featured/Public: a free course with its live of the moment (running, else next, else last). */
    private JsonObject publicJson(Req r, JsonObject t) {
        JsonObject running = null;
        JsonObject next = null;
        JsonObject last = null;
        for (JsonObject l : s.lessonsOfTerm.get(id(t))) {
            if (!s.isLive(l)) continue;
            int status = s.liveStatus(l);
            if (status == 2) running = l;
            if (status == 1 && (next == null || s.begin(l) < s.begin(next))) next = l;
            if (status > 2 && (last == null || s.begin(l) > s.begin(last))) last = l;
        }
        JsonObject current = running != null ? running : next != null ? next : last;
        long begin = termBegin(t);
        int subscribers = 0;
        for (User u : s.users.values()) if (u.subs.containsKey(id(t))) subscribers++;
        return o("subject", subject(t.get("subjectId").getAsInt()), "applePrice", t.get("applePrice"),
                "beginTime", Store.fmt(begin), "bigbayUrl", r.url(str(t, "bigbayUrl", "")), "courseId", t.get("courseId"),
                "endTime", Store.fmt(termEnd(t)), "expiryDay", t.get("expiryDay"), "image", r.url(str(t, "image")),
                "learningPeriod", learningPeriod(t), "lessonCount", s.lessonsOfTerm.get(id(t)).size(),
                "live", current == null ? null : liveBrief(current), "needAddress", t.get("needAddress"),
                "openDay", Store.format(begin, "yyyy-MM-dd"), "originalPrice", t.get("originalPrice"),
                "payType", t.get("payType"), "price", t.get("price"), "productType", "term", "slogan", t.get("slogan"),
                "termId", id(t), "composeId", null, "title", t.get("title"),
                "fn", t.get("fn").getAsInt() + subscribers, "jumpType", t.get("jumpType"), "jumpUrl", null,
                "systemTime", Store.fmt(s.now()));
    }

    /** bean/featured/Live (and the first fields of LiveToday). */
    private JsonObject liveBrief(JsonObject l) {
        JsonObject live = s.live(l);
        return o("beginTime", Store.fmt(s.begin(l)), "duration", s.duration(l), "endTime", Store.fmt(s.end(l)),
                "lessonType", live.get("lessonType"), "liveId", live.get("liveId"), "status", s.liveStatus(l),
                "termId", l.get("termId"), "title", l.get("title"), "type", live.get("liveType"),
                "voluntaryReplay", s.voluntaryReplay(l));
    }

    private JsonObject courseWare(Req r, JsonObject l) {
        if (!l.has("courseWare")) return null;
        String path = "/media/courseware/" + str(l, "lessonId") + ".pdf";
        return o("name", l.getAsJsonObject("courseWare").get("name"), "size", Media.bytes(path).length, "url", r.url(path));
    }

    private String cover(JsonObject l) {
        return "/media/image/cover-" + str(l, "lessonId") + "_640x360.png";
    }

    /** bean/Video: the URL only for those who may play it. */
    private JsonObject video(Req r, JsonObject l, boolean playable) {
        String videoId = s.videoId(l);
        String url = "";
        if (playable && videoId != null && (!s.isLive(l) || s.liveStatus(l) == 4)) url = mediaUrl(r, videoId);
        return o("cover", r.url(cover(l)), "duration", s.duration(l), "height", 360, "url", url, "width", 640,
                "size", videoId == null ? 0 : Media.bytes("/media/video/" + videoId + ".mp4").length);
    }

    private static String progressKey(JsonObject l) {
        return l.has("live") ? "2:" + l.getAsJsonObject("live").get("liveId").getAsString() : "1:" + l.get("lessonId").getAsString();
    }

    private static int[] progress(User u, JsonObject l) {
        int[] p = u == null ? null : u.progress.get(progressKey(l));
        return p == null ? new int[]{0, 0} : p;
    }

    // ---- JSON helpers ----

    private static String id(JsonObject t) {
        return t.get("termId").getAsString();
    }

    private static boolean bool(JsonObject o, String name) {
        return o.has(name) && o.get(name).getAsBoolean();
    }

    private static String str(JsonObject o, String name) {
        return Store.str(o, name, null);
    }

    private static String str(JsonObject o, String name, String def) {
        return Store.str(o, name, def);
    }

    /** A copy in which the data's server-relative URLs are absolute. */
    static JsonObject withUrls(Req r, JsonObject src) {
        JsonObject out = new JsonObject();
        for (Map.Entry<String, JsonElement> e : src.entrySet()) {
            JsonElement v = e.getValue();
            if (v.isJsonPrimitive() && v.getAsJsonPrimitive().isString() && v.getAsString().startsWith("/")) {
                out.addProperty(e.getKey(), r.url(v.getAsString()));
            } else if (v.isJsonObject()) {
                out.add(e.getKey(), withUrls(r, v.getAsJsonObject()));
            } else {
                out.add(e.getKey(), v.deepCopy());
            }
        }
        return out;
    }

    static JsonObject o(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], json(kv[i + 1]));
        return o;
    }

    static JsonElement json(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof String) return new JsonPrimitive((String) v);
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
        if (v instanceof Collection) {
            JsonArray a = new JsonArray();
            for (Object x : (Collection<?>) v) a.add(json(x));
            return a;
        }
        return CourseServer.GSON.toJsonTree(v);
    }
}
