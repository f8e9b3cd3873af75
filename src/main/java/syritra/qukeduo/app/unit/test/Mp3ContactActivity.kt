/*
 * Merges every file in the audio folder under external storage into aaa.mp3 in that same folder,
 * uploads the result and opens a share dialog for the returned URL; a second button plays the
 * merged file. Storage permission is requested on each merge click, and merge, upload and share
 * run only inside the granted callback. getDir supplies the folder to both buttons, so they agree
 * on where aaa.mp3 lives.
 */
package syritra.qukeduo.app.unit.test

import android.graphics.BitmapFactory
import android.os.Bundle
import android.os.Environment
import android.util.Log
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import com.syritra.qukeduo.basebusiness.audio.AudioPlayer
import com.syritra.qukeduo.basebusiness.audio.Mp3Utils
import com.syritra.qukeduo.basebusiness.g.OssUploader
import com.syritra.qukeduo.basebusiness.g.UploadCallbacks
import com.syritra.qukeduo.share.ShareHandler
import com.syritra.qukeduo.share.dialog.SimpleShareDialog
import com.yanzhenjie.permission.Action
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.permission.runtime.Permission
import java.io.File
import syritra.qukeduo.app.R

class Mp3ContactActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mp3_concat)

        findViewById<Button>(R.id.btn_concat_mp3).setOnClickListener {

            AndPermission.with(this)
                .runtime()
                .permission(Permission.Group.STORAGE)
                .onGranted(object : Action<List<String>> {
                    override fun onAction(t: List<String>?) {
                        // The output goes into the directory being listed, so an aaa.mp3 left from
                        // an earlier run is left out of the inputs of the next merge.
                        val destFile = getDir().absolutePath + "/aaa.mp3"
                        // File normalizes away the trailing slash of the path from getDir, so
                        // appending "/aaa.mp3" gives the same string listFiles reports for that
                        // file, which lets the inequality filter match it; a missing folder yields
                        // null, which orEmpty turns into an empty input list, and a false result
                        // from mergeFiles logs and returns before any upload.
                        if (!Mp3Utils.mergeFiles(getDir().listFiles().orEmpty().filter {
                            it.absolutePath != destFile
                        }.map {
                            it.absolutePath
                        }, destFile)) {
                            Log.i("mmm", "拼接失败")
                            return
                        }

                        Log.i("mmm", "拼接完成")

                        // The trailing two-argument lambda ignores both values; only success and
                        // failure are acted on.
                        OssUploader.uploadAudio(File(destFile), object : UploadCallbacks.Callback2 {
                            override fun onSucceed(url: String) {
                                Log.i("mmm", "上传完成 ：$url")

                                // The dialog offers the WX and WX_TIMELINE targets, with the
                                // launcher icon decoded as the audio's bitmap.
                                val dialog = SimpleShareDialog(this@Mp3ContactActivity)
                                    .setShareTypes(ShareHandler.ShareType.WX, ShareHandler.ShareType.WX_TIMELINE)
                                dialog.setShareAudioBitmap(
                                    "https://h5.sampleapp.example/",
                                    "https://h5.sampleapp.example/?from=groupmessage&from=groupmessage#/lesson?termId=t_23c3d2dda&lessonId=l_584d61cbc",
                                    "音频分享标题",
                                    """
                                        音频分享内容
                                    """.trimIndent(),
                                    BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher)
                                ).show()
                            }

                            // Upload failures are logged but produce no message.
                            override fun onFailed(exception: Throwable) {
                                Log.e("mmm", "上传失败", exception)
                            }
                        }) { _, _ -> }
                    }

                })
                .onDenied(object : Action<List<String>> {
                    // Denial is ignored, so nothing is merged and no message appears.
                    override fun onAction(t: List<String>?) {
                    }

                })
                .start()
        }

        findViewById<Button>(R.id.btn_play_mp3).setOnClickListener {
            // Uses the same path the merge writes to.
            AudioPlayer.getInstance().play(getDir().absolutePath + "/aaa.mp3", null, null)
        }
    }

    /**
     * Built from the external storage root plus sampleapp/audio/; nothing is created on disk here.
     */
    internal fun getDir(): File {
        val path = Environment.getExternalStorageDirectory().absolutePath + "/sampleapp/audio/"
        return File(path)
    }
}
