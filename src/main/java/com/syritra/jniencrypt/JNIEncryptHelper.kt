/*
 * Encrypts and decrypts strings with DES and Base64, and exposes a native getKey implemented in
 * the encrypt_tool library. The library is loaded in the companion's initializer, which runs when
 * the class is initialized, so it is loaded before any getKey call.
 */
package com.syritra.jniencrypt

import android.content.Context
import android.util.Base64
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.DESKeySpec

class JNIEncryptHelper {
    companion object{
        init{
            System.loadLibrary("encrypt_tool")
        }
    }

    fun encrypt(plainText: String , key : String) : String? {
        try {
            val factory = SecretKeyFactory.getInstance("DES")
            // DESKeySpec uses the first 8 bytes of the key in the default charset, and a shorter
            // key throws InvalidKeyException, so encrypt returns null.
            val secretKey = factory.generateSecret(DESKeySpec(key.toByteArray()))
            val cipher = Cipher.getInstance("DES")
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, SecureRandom())
            val byteArr = cipher.doFinal(plainText.toByteArray())
            return Base64.encodeToString(byteArr, Base64.DEFAULT)
        } catch(e: Throwable) {
            e.printStackTrace()
        }
        return null
    }
    /**
     * Unlike encrypt, failures propagate: malformed Base64, a short key or a padding mismatch from
     * a wrong key all throw.
     */
    fun decrypt(cipherText:String , key : String) : String {
        val factory = SecretKeyFactory.getInstance("DES")
        val secretKey = factory.generateSecret(DESKeySpec(key.toByteArray()))
        val cipher = Cipher.getInstance("DES")
        cipher.init(Cipher.DECRYPT_MODE,secretKey, SecureRandom())
        val plainText = cipher.doFinal(Base64.decode(cipherText, Base64.DEFAULT))
        return String(plainText)
    }

    external fun getKey(context: Context):String
}
