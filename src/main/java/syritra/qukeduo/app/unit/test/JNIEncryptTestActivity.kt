/*
 * Test screen for the native encrypt helper, built with the Anko layout DSL. It reads the key once
 * and shows it on screen. The encrypt button stores the input and its ciphertext in fields, and
 * the decrypt button works on the stored ciphertext. A third button clears the stored state of the
 * guide.
 */
package syritra.qukeduo.app.unit.test

import android.os.Bundle
import android.text.InputType
import android.view.Gravity
import androidx.appcompat.app.AppCompatActivity
import com.app.hubert.guide.NewbieGuide
import com.syritra.jniencrypt.JNIEncryptHelper
import com.syritra.qukeduo.storage.CacheManager
import org.jetbrains.anko.button
import org.jetbrains.anko.dip
import org.jetbrains.anko.editText
import org.jetbrains.anko.sdk27.listeners.onClick
import org.jetbrains.anko.textView
import org.jetbrains.anko.topPadding
import org.jetbrains.anko.verticalLayout

class JNIEncryptTestActivity : AppCompatActivity() {

    /**
     * Created on first use, which is the getKey call in onCreate.
     */
    private val jniEncryptHelper by lazy {
        JNIEncryptHelper()
    }

    /**
     * Both fields hold the values from the last encrypt press. Decrypt reads cipherText, not the
     * input box.
     */
    var plainText = ""
    var cipherText = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The key is read once here, and both buttons use this same value.
        val key = jniEncryptHelper.getKey(this)
        verticalLayout {
            textView {
                text = "秘钥：$key"
                textSize = 15f
                gravity = Gravity.CENTER
                topPadding = dip(40)
            }
            val labelCipher = textView {
                textSize = 15f
                gravity = Gravity.CENTER
                topPadding = dip(20)
            }
            val labelPlain = textView {
                textSize = 15f
                gravity = Gravity.CENTER
                topPadding = dip(20)
            }
            val inputBox = editText {
                textSize = 15f
                // The input is limited to numbers.
                inputType = InputType.TYPE_CLASS_NUMBER
            }
            button {
                text = "加密"
                onClick {
                    plainText = inputBox.text.toString()
                    var cipher = jniEncryptHelper.encrypt(plainText, key)
                    labelCipher.text = "密文：$cipher"
                    // The result of encrypt may be null. If it is, the label above shows null, but
                    // orEmpty stores an empty string.
                    cipherText = cipher.orEmpty()
                }
            }
            button {
                text = "解密"
                onClick {
                    // Before any encryption, cipherText is still its initial empty value.
                    labelPlain.text = "明文：" + jniEncryptHelper.decrypt(cipherText, key)
                }
            }
            button {
                text = "清除微信公众号引导层缓存"
                onClick {

                    // Resets three pieces of state: the NewbieGuide label, the stored show time
                    // and the show count, which is set back to 0.
                    NewbieGuide.resetLabel(this@JNIEncryptTestActivity, "labelWechatSubscribeGuide")
                    CacheManager.remove("keyGuideShowTime")
                    CacheManager.putInt("keyGuideShowCount", 0)

                }
            }
        }
    }
}
