// Stand-in for PersistentCookieJar (not served by the registry): the persistent cookies, stored
// in SharedPreferences ("CookiePersistence") as their Set-Cookie text. Callers read them with
// loadAll(), get(), getCookie() or getAllCookies(), which all give the stored list.
package com.franmontiel.persistentcookiejar.persistence;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

public class SharedPrefsCookiePersistor {
    private final SharedPreferences preferences;

    public SharedPrefsCookiePersistor(Context context) {
        this.preferences = context.getSharedPreferences("CookiePersistence", Context.MODE_PRIVATE);
    }

    public List<Cookie> loadAll() {
        List<Cookie> cookies = new ArrayList<>();
        for (Map.Entry<String, ?> entry : preferences.getAll().entrySet()) {
            Cookie cookie = decode(entry.getKey(), String.valueOf(entry.getValue()));
            if (cookie != null) cookies.add(cookie);
        }
        return cookies;
    }

    public List<Cookie> get() {
        return loadAll();
    }

    public List<Cookie> getCookie() {
        return loadAll();
    }

    public List<Cookie> getAllCookies() {
        return loadAll();
    }

    public void saveAll(Collection<Cookie> cookies) {
        SharedPreferences.Editor editor = preferences.edit();
        for (Cookie cookie : cookies) {
            editor.putString(key(cookie), cookie.toString());
        }
        editor.commit();
    }

    public void removeAll(Collection<Cookie> cookies) {
        SharedPreferences.Editor editor = preferences.edit();
        for (Cookie cookie : cookies) {
            editor.remove(key(cookie));
        }
        editor.commit();
    }

    public void clear() {
        preferences.edit().clear().commit();
    }

    private static String key(Cookie cookie) {
        return (cookie.secure() ? "https" : "http") + "://" + cookie.domain() + cookie.path() + "|" + cookie.name();
    }

    /** The key gives the URL the cookie was set for; the value is its Set-Cookie text. */
    private static Cookie decode(String key, String value) {
        HttpUrl url = HttpUrl.parse(key.substring(0, key.lastIndexOf('|')));
        return url == null ? null : Cookie.parse(url, value);
    }
}
