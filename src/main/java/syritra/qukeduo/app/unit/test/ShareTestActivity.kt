/*
 * One button opens a share dialog limited to the WX type for a fixed PDF under external storage.
 */
package syritra.qukeduo.app.unit.test

import android.app.Activity
import android.os.Bundle
import android.os.Environment
import android.widget.Button
import com.syritra.qukeduo.share.ShareHandler
import com.syritra.qukeduo.share.dialog.SimpleShareDialog
import java.io.File
import syritra.qukeduo.app.R

class ShareTestActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_share_test)

        findViewById<Button>(R.id.btn_share).setOnClickListener {
            // The path is rebuilt on each click, and its last segment, from file.name, is passed
            // along with the absolute path.
            val path = Environment.getExternalStorageDirectory().absolutePath + "/BaiduNetdisk/深入浅出设计模式(中文版)-93页.pdf"
            val file = File(path)
            SimpleShareDialog(this).setShareTypes(ShareHandler.ShareType.WX)
                .setShareFile(file.absolutePath, file.name).show()
        }

    }
}
