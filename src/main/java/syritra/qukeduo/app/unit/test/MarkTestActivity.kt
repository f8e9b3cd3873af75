/*
 * Shows a VodMarkView in an Anko-built FrameLayout: full width, 200 dp tall, 100 dp from the top,
 * on a gray background so its bounds are visible.
 */
package syritra.qukeduo.app.unit.test

import android.graphics.Color
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.syritra.qukeduo.basebusiness.customview.VodMarkView
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.custom.customView
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.matchParent

class MarkTestActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        frameLayout {

            customView<VodMarkView> {
                backgroundColor = Color.GRAY
            }.lparams(matchParent, dip(200)) {
                topMargin = dip(100)
            }
        }
    }
}
