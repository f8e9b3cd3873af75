// Stand-in for the app's backend: written from the app's callers. The STS answer at /oss/sts that the
// app's OSSAuthCredentialsProvider (NApplication.initAliOss, OssManager.stsUrl) reads, and an object
// store for the uploads made with those credentials (PUT, and POST ?append&position=N), path style
// "/<bucket>/<key>" or "/<key>". Uploaded objects are served back by GET at the same path. The
// credentials and security token are checked; the request signature is not.
package courseserver;

import courseserver.CourseServer.Req;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

final class Oss {

    private static final class Credential {
        final String secret;
        final String securityToken;
        final long expires;

        Credential(String secret, String securityToken, long expires) {
            this.secret = secret;
            this.securityToken = securityToken;
            this.expires = expires;
        }
    }

    private static final class StoredObject {
        byte[] bytes;
        final String contentType;

        StoredObject(byte[] bytes, String contentType) {
            this.bytes = bytes;
            this.contentType = contentType;
        }
    }

    private final Store store;
    private final Map<String, Credential> credentials = new HashMap<>();
    private final Map<String, StoredObject> objects = new HashMap<>();

    Oss(Store store) {
        this.store = store;
    }

    boolean handles(Req r) {
        return r.path.equals("/oss/sts") || "PUT".equals(r.method)
                || ("POST".equals(r.method) && r.rawQuery != null && r.rawQuery.matches("(.*&)?append(=[^&]*)?(&.*)?"));
    }

    void handle(Req r) throws IOException {
        synchronized (this) {
            if (r.path.equals("/oss/sts")) {
                sts(r);
            } else if (authorized(r)) {
                if ("PUT".equals(r.method)) put(r);
                else append(r);
            }
        }
    }

    private void sts(Req r) throws IOException {
        long expires = store.now() + store.setting("stsTtlSeconds") * 1000L;
        String keyId = "STS." + Store.token().substring(0, 16);
        Credential c = new Credential(Store.token(), Store.token() + Store.token(), expires);
        credentials.put(keyId, c);
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        iso.setTimeZone(TimeZone.getTimeZone("UTC"));
        String body = CourseServer.GSON.toJson(Api.o("StatusCode", 200, "AccessKeyId", keyId, "AccessKeySecret", c.secret,
                "SecurityToken", c.securityToken, "Expiration", iso.format(expires)));
        r.send(200, "application/json;charset=UTF-8", body.getBytes(StandardCharsets.UTF_8));
    }

    /** "Authorization: OSS <AccessKeyId>:<signature>" with an issued, unexpired key and its security token. */
    private boolean authorized(Req r) throws IOException {
        String auth = r.header("Authorization");
        String keyId = auth != null && auth.startsWith("OSS ") && auth.indexOf(':') > 4 ? auth.substring(4, auth.indexOf(':')) : null;
        Credential c = keyId == null ? null : credentials.get(keyId);
        if (c == null) return error(r, 403, "InvalidAccessKeyId", "The OSS Access Key Id you provided does not exist.");
        if (store.now() > c.expires) return error(r, 403, "SecurityTokenExpired", "The security token has expired.");
        if (!c.securityToken.equals(r.header("x-oss-security-token"))) {
            return error(r, 403, "InvalidSecurityToken", "The security token you provided is invalid.");
        }
        return true;
    }

    private void put(Req r) throws IOException {
        String md5 = r.header("Content-MD5");
        byte[] digest = md5(r.body);
        if (md5 != null && !md5.equals(Base64.getEncoder().encodeToString(digest))) {
            error(r, 400, "InvalidDigest", "The Content-MD5 you specified was invalid.");
            return;
        }
        objects.put(key(r), new StoredObject(r.body, r.header("Content-Type")));
        r.setHeader("ETag", "\"" + hex(digest) + "\"");
        r.setHeader("x-oss-request-id", Store.token());
        r.send(200, null, new byte[0]);
    }

    private void append(Req r) throws IOException {
        String key = key(r);
        // An object stored by put() can be appended to here, while OSS answers 409
        // ObjectNotAppendable when AppendObject targets an object that PutObject created.
        StoredObject o = objects.get(key);
        long length = o == null ? 0 : o.bytes.length;
        long position;
        try {
            position = Long.parseLong(r.params.getOrDefault("position", ""));
        } catch (NumberFormatException e) {
            error(r, 400, "InvalidArgument", "position is missing or not a number");
            return;
        }
        if (position != length) {
            r.setHeader("x-oss-next-append-position", String.valueOf(length));
            error(r, 409, "PositionNotEqualToLength", "Position is not equal to file length");
            return;
        }
        if (o == null) {
            o = new StoredObject(new byte[0], r.header("Content-Type"));
            objects.put(key, o);
        }
        byte[] joined = new byte[o.bytes.length + r.body.length];
        System.arraycopy(o.bytes, 0, joined, 0, o.bytes.length);
        System.arraycopy(r.body, 0, joined, o.bytes.length, r.body.length);
        o.bytes = joined;
        r.setHeader("x-oss-next-append-position", String.valueOf(joined.length));
        r.setHeader("ETag", "\"" + hex(md5(joined)) + "\"");
        r.setHeader("x-oss-request-id", Store.token());
        r.send(200, null, new byte[0]);
    }

    /** The bytes of an uploaded object, or null. */
    synchronized byte[] object(String key) {
        StoredObject o = objects.get(key);
        return o == null ? null : o.bytes;
    }

    /** GET (or HEAD) of an uploaded object. */
    boolean serveObject(Req r) throws IOException {
        if (!"GET".equals(r.method) && !"HEAD".equals(r.method)) return false;
        StoredObject o;
        synchronized (this) {
            o = objects.get(key(r));
        }
        if (o == null) return false;
        // Any Range header is ignored and the whole object is sent with 200, while OSS GetObject
        // honours Range.
        r.send(200, o.contentType != null ? o.contentType : "application/octet-stream", o.bytes);
        return true;
    }

    /** The object key: the path without its leading bucket segment (path style) or as is. */
    private String key(Req r) {
        String p = r.path.substring(1);
        String bucket = store.settings.get("ossBucket").getAsString() + "/";
        return p.startsWith(bucket) ? p.substring(bucket.length()) : p;
    }

    private static boolean error(Req r, int status, String code, String message) throws IOException {
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error>\n  <Code>" + code + "</Code>\n  <Message>"
                + message + "</Message>\n  <RequestId>" + Store.token() + "</RequestId>\n  <HostId>"
                + r.header("Host") + "</HostId>\n</Error>\n";
        r.send(status, "application/xml", xml.getBytes(StandardCharsets.UTF_8));
        return false;
    }

    private static byte[] md5(byte[] b) {
        try {
            return MessageDigest.getInstance("MD5").digest(b);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02X", x));
        return sb.toString();
    }
}
