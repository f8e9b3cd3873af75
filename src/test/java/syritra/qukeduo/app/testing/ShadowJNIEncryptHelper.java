package syritra.qukeduo.app.testing;

import android.content.Context;

import com.syritra.jniencrypt.JNIEncryptHelper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native library "encrypt_tool" (not in the tree): JNIEncryptHelper.getKey gives
 * the DES key from the setting qkd.encryptKey, which the server in stubs/server reads too.
 */
@Implements(JNIEncryptHelper.class)
public class ShadowJNIEncryptHelper {

    @Implementation
    public String getKey(Context context) {
        return System.getProperty("qkd.encryptKey", "qkdtestk");
    }
}
