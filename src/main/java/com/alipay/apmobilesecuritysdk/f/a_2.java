/*
 * Stores and reads string values by key in two places: a Context-backed store reached through e.a,
 * and a per-name JSON object that is published as a system property and, when i.d.c.a.a.b.c.a()
 * returns true, written to a file under .SystemConfig on external storage. Values pass through c.a
 * on the way in and through c.b on the way out, both taking the result of the same no-argument
 * c.a() call as their first argument. The two name-based methods lock on the class, so a merge and
 * a read of the same JSON object do not interleave. Every method catches its own errors, and the
 * readers return null instead of throwing.
 */
package com.alipay.apmobilesecuritysdk.f;

import android.content.Context;
import android.os.Environment;

import i.d.c.a.a.b.e;

import java.io.File;
import java.io.FileWriter;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class a_2 {
    public a_2() {
    }

    /**
     * Returns null when the context is null, when either guard call on storeName or key fails,
     * when the fetched text fails the same guard, or when any step throws.
     */
    public static String a(Context context, String storeName, String key) {
        String result = null;

        if (context != null && !i.d.c.a.a.a.b.a(storeName) && !i.d.c.a.a.a.b.a(key)) {
            try {
                String encrypted = e.a(context, storeName, key, "");
                if (!i.d.c.a.a.a.b.a(encrypted)) {
                    result = i.d.c.a.a.a.a.c.b(i.d.c.a.a.a.a.c.a(), encrypted);
                    return result;
                }
            } catch (Throwable ignored) {
                ;
            }

            return null;
        } else {
            return null;
        }
    }

    /**
     * Fetches the text for name, parses it as a JSON object and passes the string under key
     * through c.b. A missing key makes getString throw, and the catch turns that into null.
     */
    public static String a(String name, String key) {
        synchronized (a_2.class) {
            if (!i.d.c.a.a.a.b.a(name) && !i.d.c.a.a.a.b.a(key)) {
                try {
                    String stored = i.d.c.a.a.b.b.a(name);
                    if (!i.d.c.a.a.a.b.a(stored)) {
                        JSONObject json = new JSONObject(stored);
                        String encrypted = json.getString(key);
                        if (!i.d.c.a.a.a.b.a(encrypted)) {
                            String decrypted = i.d.c.a.a.a.a.c.b(i.d.c.a.a.a.a.c.a(), encrypted);
                            return decrypted;
                        }
                    }
                } catch (Throwable ignored) {
                    ;
                }

                return null;
            } else {
                return null;
            }
        }
    }

    public static void a(Context context, String storeName, String key, String value) {
        if (!i.d.c.a.a.a.b.a(storeName) && !i.d.c.a.a.a.b.a(key)) {
            if (context != null) {
                try {
                    // The converted value replaces the parameter and is saved as a one-entry map
                    // under storeName. A null context or a failed guard stores nothing.
                    value = i.d.c.a.a.a.a.c.a(i.d.c.a.a.a.a.c.a(), value);
                    Map<String, String> values = new HashMap<>();
                    values.put(key, value);
                    e.a(context, storeName, values);
                } catch (Throwable ignored) {
                    ;
                }

            }
        }
    }

    public static void a(String name, String key, String value) {
        synchronized (a_2.class) {
            if (!i.d.c.a.a.a.b.a(name) && !i.d.c.a.a.a.b.a(key)) {
                try {
                    String stored = i.d.c.a.a.b.b.a(name);
                    JSONObject json = new JSONObject();
                    // Merges into the existing object. If the fetched text passes b.b and parses,
                    // its other keys are kept. Text that fails to parse is replaced by an empty
                    // object, which drops the earlier keys.
                    if (i.d.c.a.a.a.b.b(stored)) {
                        try {
                            JSONObject parsed = new JSONObject(stored);
                            json = parsed;
                        } catch (Exception parseError) {
                            json = new JSONObject();
                        }
                    }

                    String encryptedValue;
                    encryptedValue = i.d.c.a.a.a.a.c.a(i.d.c.a.a.a.a.c.a(), value);
                    json.put(key, encryptedValue);
                    stored = json.toString();

                    try {
                        // A failure here is ignored so that the file write below still runs.
                        System.setProperty(name, stored);
                    } catch (Throwable setError) {
                        ;
                    }

                    if (i.d.c.a.a.b.c.a()) {
                        String relativePath = ".SystemConfig" + File.separator + name;

                        try {
                            if (i.d.c.a.a.b.c.a()) {
                                File file = new File(Environment.getExternalStorageDirectory(), relativePath);
                                file.getParentFile().mkdirs();
                                // Passing false truncates the file, so it holds only the latest
                                // full JSON text, the same text set as the property.
                                FileWriter writer = new FileWriter(file, false);
                                writer.write(stored);
                                writer.close();
                            }

                            return;
                        } catch (Exception writeError) {
                            ;
                        }
                    }
                } catch (Throwable ignored) {
                    ;
                }

            }
        }
    }
}
