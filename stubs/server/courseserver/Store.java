// Stand-in for the app's backend: written from the app's callers. The data file and the state that
// the app's calls change (users, sessions, login codes, subscriptions, progress, uploads).
package courseserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Store {

    static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";
    private static final Pattern NOW = Pattern.compile("now([+-]\\d+)([mhd])");
    private static final Pattern DAY = Pattern.compile("day([+-]\\d+)? (\\d{1,2}):(\\d{2})");
    private static final SecureRandom RANDOM = new SecureRandom();

    final String dataPath;
    final JsonObject data;
    final JsonObject settings;
    final long startTime = System.currentTimeMillis();

    final Map<String, JsonObject> terms = new LinkedHashMap<>();
    final Map<String, JsonObject> lessons = new LinkedHashMap<>();
    final Map<String, JsonObject> lessonByLiveId = new HashMap<>();
    final Map<String, List<JsonObject>> lessonsOfTerm = new HashMap<>();
    final Map<Integer, User> users = new LinkedHashMap<>();
    final Map<String, JsonObject> orders = new LinkedHashMap<>();

    final Map<String, Integer> sessions = new HashMap<>();
    final Map<String, Integer> passwordTokens = new HashMap<>();
    final Map<String, SentCode> codes = new HashMap<>();
    /** Issued play/view tokens: token -> media id it opens. */
    final Map<String, String> playTokens = new HashMap<>();
    /** Push tokens of devices with no logged-in user, by device id. */
    final Map<String, String> devicePushTokens = new HashMap<>();
    final List<JsonObject> cpsStats = new ArrayList<>();
    /** Lines the live SDK's logger sent to its log server. */
    final List<String> vendorLogs = new ArrayList<>();
    int appInits;
    private int nextUserId;

    Store(String path) throws IOException {
        dataPath = path != null ? path : System.getProperty("qkd.server.data", "stubs/server/data.json");
        try (Reader r = Files.newBufferedReader(Paths.get(dataPath), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(r).getAsJsonObject();
        }
        settings = data.getAsJsonObject("settings");
        for (JsonElement e : data.getAsJsonArray("terms")) {
            JsonObject t = e.getAsJsonObject();
            terms.put(t.get("termId").getAsString(), t);
            lessonsOfTerm.put(t.get("termId").getAsString(), new ArrayList<>());
        }
        for (JsonElement e : data.getAsJsonArray("lessons")) {
            JsonObject l = e.getAsJsonObject();
            lessons.put(l.get("lessonId").getAsString(), l);
            lessonsOfTerm.get(l.get("termId").getAsString()).add(l);
            if (l.has("live")) lessonByLiveId.put(l.getAsJsonObject("live").get("liveId").getAsString(), l);
        }
        for (JsonElement e : data.getAsJsonArray("users")) {
            User u = new User(e.getAsJsonObject());
            users.put(u.id, u);
            nextUserId = Math.max(nextUserId, u.id + 1);
        }
        for (JsonElement e : data.getAsJsonArray("orders")) {
            JsonObject o = e.getAsJsonObject().deepCopy();
            orders.put(o.get("orderId").getAsString(), o);
        }
        Media.videoSeconds = this::videoSeconds;
    }

    int setting(String name) {
        return settings.get(name).getAsInt();
    }

    long now() {
        return System.currentTimeMillis();
    }

    // ---- time ----

    /** Absolute "yyyy-MM-dd HH:mm:ss", or relative to the server start ("now-30m", "day+1 19:30"). */
    long time(String s) {
        Matcher m = NOW.matcher(s);
        if (m.matches()) {
            long n = Long.parseLong(m.group(1));
            long unit = m.group(2).equals("m") ? 60_000L : m.group(2).equals("h") ? 3_600_000L : 86_400_000L;
            return startTime + n * unit;
        }
        m = DAY.matcher(s);
        if (m.matches()) {
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(startTime);
            c.add(Calendar.DAY_OF_MONTH, m.group(1) == null ? 0 : Integer.parseInt(m.group(1)));
            c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(m.group(2)));
            c.set(Calendar.MINUTE, Integer.parseInt(m.group(3)));
            c.set(Calendar.SECOND, 0);
            c.set(Calendar.MILLISECOND, 0);
            return c.getTimeInMillis();
        }
        return parse(s, DATE_TIME);
    }

    static long parse(String s, String pattern) {
        try {
            return new SimpleDateFormat(pattern).parse(s).getTime();
        } catch (ParseException e) {
            throw new ApiError(Api.BAD_PARAM, "时间格式错误: " + s);
        }
    }

    static String format(long t, String pattern) {
        return new SimpleDateFormat(pattern).format(t);
    }

    static String fmt(long t) {
        return format(t, DATE_TIME);
    }

    // ---- lessons ----

    long begin(JsonObject lesson) {
        return time(lesson.get("begin").getAsString());
    }

    long end(JsonObject lesson) {
        if (lesson.has("end")) return time(lesson.get("end").getAsString());
        return begin(lesson) + duration(lesson) * 1000L;
    }

    /** Seconds. */
    int duration(JsonObject lesson) {
        if (lesson.has("duration")) return lesson.get("duration").getAsInt();
        return (int) ((time(lesson.get("end").getAsString()) - begin(lesson)) / 1000);
    }

    boolean isLive(JsonObject lesson) {
        return "live".equals(lesson.get("type").getAsString());
    }

    /** 1 before the live, 2 live now, 3 ended with no replay yet, 4 replay ready; 0 for a recorded lesson. */
    int liveStatus(JsonObject lesson) {
        if (!isLive(lesson)) return 0;
        long now = now();
        if (now < begin(lesson)) return 1;
        if (now < end(lesson)) return 2;
        return "pending".equals(live(lesson).get("replay").getAsString()) ? 3 : 4;
    }

    /** 1: the replay is the recording of the live; 0: a recorded video stands in for it. */
    int voluntaryReplay(JsonObject lesson) {
        return isLive(lesson) && "live".equals(live(lesson).get("replay").getAsString()) ? 1 : 0;
    }

    boolean opened(JsonObject lesson) {
        return now() >= begin(lesson);
    }

    JsonObject live(JsonObject lesson) {
        return lesson.getAsJsonObject("live");
    }

    String liveId(JsonObject lesson) {
        return isLive(lesson) ? live(lesson).get("liveId").getAsString() : "";
    }

    /** Seconds of a video (or a live's replay): its lesson's length (a replay lasts as long as the live), else 60. */
    int videoSeconds(String videoId) {
        for (JsonObject l : lessons.values()) {
            if (videoId.equals(videoId(l)) || videoId.equals(liveId(l))) return duration(l);
        }
        return 60;
    }

    /** The video (recorded lesson, or the replay of a live) that the lesson plays, or null. */
    String videoId(JsonObject lesson) {
        JsonObject src = isLive(lesson) ? live(lesson) : lesson;
        return src.has("videoId") ? src.get("videoId").getAsString() : null;
    }

    JsonObject term(String termId) {
        JsonObject t = termId == null ? null : terms.get(termId);
        if (t == null) throw new ApiError(Api.NOT_FOUND, "课程不存在");
        return t;
    }

    JsonObject lesson(String lessonId) {
        JsonObject l = lessonId == null ? null : lessons.get(lessonId);
        if (l == null) throw new ApiError(Api.NOT_FOUND, "课时不存在");
        return l;
    }

    JsonObject lessonOfLive(String liveId) {
        JsonObject l = liveId == null ? null : lessonByLiveId.get(liveId);
        if (l == null) throw new ApiError(Api.NOT_FOUND, "直播间不存在");
        return l;
    }

    /** Lessons the installment plan locks for this user (null user: not subscribed). */
    boolean needBuy(User u, JsonObject lesson) {
        JsonObject term = terms.get(lesson.get("termId").getAsString());
        if (!term.has("installment")) return false;
        int index = lessonsOfTerm.get(term.get("termId").getAsString()).indexOf(lesson);
        int part = index / term.getAsJsonObject("installment").get("lessonsPerPart").getAsInt() + 1;
        Sub s = u == null ? null : u.subs.get(term.get("termId").getAsString());
        return part > (s == null ? 0 : s.paidParts);
    }

    /** Whether the user may watch the lesson: free trial, or subscribed and not locked. */
    boolean mayWatch(User u, JsonObject lesson) {
        if (lesson.has("free") && lesson.get("free").getAsBoolean()) return true;
        return u != null && u.subs.containsKey(lesson.get("termId").getAsString()) && !needBuy(u, lesson);
    }

    // ---- users and sessions ----

    User userOfSession(String token) {
        Integer id = token == null ? null : sessions.get(token);
        return id == null ? null : users.get(id);
    }

    /** Accounts whose log-off cooling period is over are gone, with their sessions. */
    void expireLogOffs() {
        long cooling = setting("logOffCoolingDays") * 86_400_000L;
        users.values().removeIf(u -> u.logOffAt != null && now() >= u.logOffAt + cooling);
        sessions.values().removeIf(id -> !users.containsKey(id));
    }

    String newSession(User u) {
        String token = token();
        sessions.put(token, u.id);
        return token;
    }

    User userByPhone(String area, String phone) {
        for (User u : users.values()) {
            if (phone.equals(u.phone) && area.equals(u.area)) return u;
        }
        return null;
    }

    User newUser() {
        User u = new User(nextUserId++);
        users.put(u.id, u);
        return u;
    }

    static String token() {
        byte[] b = new byte[16];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    // ---- login codes ----

    /** A password as the app sends it: the lowercase hex MD5 of what the user typed. */
    static String md5Hex(String plain) {
        if (plain == null) return null;
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : java.security.MessageDigest.getInstance("MD5").digest(plain.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static final class SentCode {
        final String code;
        final String channel;
        final long expires;

        SentCode(String code, String channel, long expires) {
            this.code = code;
            this.channel = channel;
            this.expires = expires;
        }
    }

    String sendCode(String area, String phone, String channel) {
        String code = String.format("%06d", RANDOM.nextInt(1_000_000));
        codes.put(area + "-" + phone, new SentCode(code, channel, now() + setting("codeTtlSeconds") * 1000L));
        System.out.println("[course server] " + channel + " code for +" + area + " " + phone + ": " + code);
        return code;
    }

    synchronized String sentCode(String area, String phone) {
        SentCode c = codes.get(area + "-" + phone);
        return c == null ? null : c.code;
    }

    /** A code is good once, until it expires. */
    void checkCode(String area, String phone, String code) {
        SentCode c = codes.get(area + "-" + phone);
        if (c == null || now() > c.expires || !c.code.equals(code)) {
            throw new ApiError(Api.WRONG_CODE, "验证码错误或已过期");
        }
        codes.remove(area + "-" + phone);
    }

    // ---- mutable records ----

    static final class Sub {
        final String termId;
        final boolean paid;
        final int paidParts;
        final long time;

        Sub(String termId, boolean paid, int paidParts, long time) {
            this.termId = termId;
            this.paid = paid;
            this.paidParts = paidParts;
            this.time = time;
        }
    }

    final class User {
        final int id;
        String area = "86";
        String phone;
        String password;
        String nickName;
        String realName;
        String birthday;
        String province;
        String city;
        String photo;
        int sex;
        int role;
        int channel;
        String channelExt;
        String channelTime;
        String wechatCode;
        String openId;
        String unionId;
        JsonObject address;
        Integer interestedSubjectId;
        String pushToken;
        Long logOffAt;
        boolean gzhSubscribed;
        final Map<String, Sub> subs = new LinkedHashMap<>();
        final List<JsonObject> coupons = new ArrayList<>();
        /** "1:lessonId" or "2:liveId" -> {learnProgress, maxLearnProgress}. */
        final Map<String, int[]> progress = new HashMap<>();
        /** termId -> lessonId learnt last. */
        final Map<String, String> lastLearn = new HashMap<>();

        User(int id) {
            this.id = id;
            channelTime = fmt(now());
        }

        User(JsonObject o) {
            id = o.get("id").getAsInt();
            area = str(o, "area", "86");
            phone = str(o, "phone", null);
            password = md5Hex(str(o, "password", null));
            nickName = str(o, "nickName", null);
            realName = str(o, "realName", null);
            birthday = str(o, "birthday", null);
            province = str(o, "province", null);
            city = str(o, "city", null);
            photo = str(o, "photo", null);
            sex = o.has("sex") ? o.get("sex").getAsInt() : 0;
            role = o.has("role") ? o.get("role").getAsInt() : 0;
            channel = o.has("channel") ? o.get("channel").getAsInt() : 0;
            channelExt = str(o, "channelExt", null);
            channelTime = str(o, "channelTime", null);
            wechatCode = str(o, "wechatCode", null);
            openId = str(o, "openId", null);
            unionId = str(o, "unionId", null);
            address = o.has("address") ? o.getAsJsonObject("address").deepCopy() : null;
            for (JsonElement e : o.getAsJsonArray("subscriptions")) {
                JsonObject s = e.getAsJsonObject();
                String termId = s.get("termId").getAsString();
                term(termId);
                subs.put(termId, new Sub(termId, s.has("paid") && s.get("paid").getAsBoolean(),
                        s.has("paidParts") ? s.get("paidParts").getAsInt() : 0, startTime));
            }
            for (JsonElement e : o.getAsJsonArray("coupons")) coupons.add(e.getAsJsonObject().deepCopy());
        }

        boolean bindPhone() {
            return phone != null;
        }
    }

    static String str(JsonObject o, String name, String def) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : def;
    }

    static JsonArray array(JsonObject o, String name) {
        return o.has(name) ? o.getAsJsonArray(name) : new JsonArray();
    }
}
