/*
 * Test screen that builds a vertical layout in code with a text field and a button, and sends the
 * typed url to the web view page through ARouter.
 */
package syritra.qukeduo.app.unit

import android.os.Bundle
import android.view.Gravity
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import com.alibaba.android.arouter.launcher.ARouter
import org.jetbrains.anko.button
import org.jetbrains.anko.dip
import org.jetbrains.anko.editText
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.verticalLayout

class WebViewTestActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        verticalLayout {
            layoutParams = LinearLayout.LayoutParams(matchParent, matchParent)
            gravity = Gravity.CENTER_VERTICAL
            // Kept in a local so that the click listener reads the field's text at the moment of
            // the click.
            val inputBox = editText {
                hint = "输入要跳转的页面 url"
                padding = dip(20)
            }
            button {
                text = "跳转地址"
                // The typed text is sent as it is under key_web_url, so an empty field still
                // navigates.
                setOnClickListener {
                    ARouter.getInstance()
                        .build("/app/pager/webview")
                        .withString("key_web_url", inputBox.text.toString())
                        .navigation()
                }
            }
        }
    }
}
