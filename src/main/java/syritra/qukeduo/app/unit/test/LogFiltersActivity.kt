/*
 * Lists every log tag config from LogTagRegistry with an on/off switch per tag and lets the user
 * zip the logcat directory and upload it. onCreate only asks for storage permission, and init
 * builds the RecyclerView after the grant. Each row's upload button calls action, which zips every
 * file in the logcat dir into the temp dir and uploads the archive through OssUploader. It then
 * sends the returned URL through ErrorReporter, with one loading dialog kept open across these
 * asynchronous steps.
 */
package syritra.qukeduo.app.unit.test

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.syritra.qukeduo.basebusiness.dialog.LoadingDialog
import com.syritra.qukeduo.basebusiness.report.ErrorReporter
import com.syritra.qukeduo.basebusiness.g.OssUploader
import com.syritra.qukeduo.basebusiness.g.UploadCallbacks
import com.syritra.qukeduo.core.listview.ClassTypeAdapter
import com.syritra.qukeduo.core.listview.MyHolder
import com.syritra.qukeduo.core.listview.base.ViewBinder
import com.syritra.qukeduo.core.util.FileSizeUtil
import com.syritra.qukeduo.core.util.ToastUtil
import com.blankj.utilcode.util.ZipUtils
import com.syritra.qukeduo.core.viewext.md5
import com.syritra.qukeduo.core.viewext.toast
import com.syritra.qukeduo.log.callback.LogCallback
import com.syritra.qukeduo.log.core.LogDirectory
import com.syritra.qukeduo.log.core.Logger
import com.syritra.qukeduo.log.core.printer.LogTagConfig
import com.syritra.qukeduo.log.core.printer.LogTagRegistry
import com.yanzhenjie.permission.Action
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.permission.runtime.Permission
import java.io.File
import syritra.qukeduo.app.R

class LogFiltersActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_log_filter)

        // The list is built only inside the granted callback, because each row reads the log
        // directory from storage; no denial handler is set, so a refused request leaves the screen
        // empty.
        AndPermission.with(this)
            .runtime()
            .permission(Permission.Group.STORAGE)
            .onGranted(object : Action<List<String>> {
                override fun onAction(t: List<String>?) {
                    init()
                }

            })
            .start()
    }

    private fun init() {
        val viewList = findViewById<RecyclerView>(R.id.view_list)

        viewList.setHasFixedSize(true)
        viewList.layoutManager = LinearLayoutManager(this)

        viewList.adapter = ClassTypeAdapter(this)
            .registerType(R.layout.item_of_log_filter_list, object : ViewBinder<LogTagConfig> {

                // Only the title and the switch depend on holder.data; the directory text and file
                // listing come from LogDirectory and so are the same in every row, and the switch
                // writes isEnabled directly on the row's LogTagConfig.
                override fun bindData(holder: MyHolder<LogTagConfig>) {
                    holder.containerView!!.findViewById<TextView>(R.id.view_title).text = holder.data.title

                    holder.containerView!!.findViewById<CheckBox>(R.id.btn_switch).isChecked = holder.data.isEnabled
                    holder.containerView!!.findViewById<CheckBox>(R.id.btn_switch)
                        .setOnCheckedChangeListener { _, isChecked ->
                            holder.data.isEnabled = isChecked
                        }

                    val logPath = LogDirectory.getLogcatDir()
                    holder.containerView!!.findViewById<TextView>(R.id.view_dir).text = "日志存放路径：" + logPath
                    // Defaults ("none" text, hidden button) are set on every bind so a recycled
                    // row never keeps an earlier listing; they are overwritten only when the
                    // directory exists and lists at least one file.
                    holder.containerView!!.findViewById<TextView>(R.id.view_files).text = "日志文件：暂无"

                    holder.containerView!!.findViewById<Button>(R.id.btn_upload).visibility = View.GONE

                    val logDir = File(logPath)
                    if (logDir.exists()) {
                        val array = logDir.listFiles()
                        // listFiles returns null when the path is not a readable directory, so
                        // both null and empty keep the defaults set above.
                        if (array != null && array.isNotEmpty()) {
                            holder.containerView!!.findViewById<TextView>(R.id.view_files).text = "日志文件："
                            // Each name goes on its own line after the label, e.g. files a.log and
                            // b.log give "label\na.log\nb.log".
                            for (it in array) {
                                holder.containerView!!.findViewById<TextView>(R.id.view_files).append("\n")
                                holder.containerView!!.findViewById<TextView>(R.id.view_files).append(it.name)
                            }
                            holder.containerView!!.findViewById<Button>(R.id.btn_upload).visibility = View.VISIBLE
                        }
                    }

                    holder.containerView!!.findViewById<Button>(R.id.btn_upload).setOnClickListener {
                        Logger.info(tag, "上传按钮点击")

                        action()
                    }

                }
            }).setData(LogTagRegistry.getConfigs().values.toList())
    }


    /**
     * The existence and emptiness checks run again because the directory can change between
     * binding and the click; both cases show the same toast and return before the dialog opens.
     */
    internal fun action() {

        val files = File(LogDirectory.getLogcatDir())
        if(!files.exists()) {
            ToastUtil.show("文件不存在")
            return
        }

        val array = files.listFiles()
        if (array == null || array.isEmpty()) {
            ToastUtil.show("文件不存在")
            return
        }

        val loadingDialog = LoadingDialog(this)
        loadingDialog.show()

        // The archive name is the MD5 of the current epoch milliseconds written as a decimal
        // string, so uploads started in different milliseconds get different names in the temp
        // dir.
        val destFile = File(LogDirectory.getTempDir(), System.currentTimeMillis().toString().md5() + ".zip")

        // The dialog is dismissed here because on this path no upload callback will run to close
        // it.
        if(!FileSizeUtil.prepareFile(destFile.absolutePath)) {
            Log.i(tag, "压缩日志文件失败 ： $destFile")
            ToastUtil.show("压缩日志文件失败")
            loadingDialog.dismiss()
            return
        }
        ZipUtils.zipFiles(array.toList(), destFile)

        Log.i(tag, "压缩日志文件成功 ： $destFile")

        // The upload is asynchronous; the dialog is closed from whichever callback fires, and on
        // success the URL is passed on to ErrorReporter as a "notice" report.
        OssUploader.uploadLog(destFile, object : UploadCallbacks.Callback2 {

            override fun onSucceed(url: String) {
                Log.i(tag, "上传文件到阿里云成功 ： $url")

                loadingDialog.dismiss()

                ErrorReporter.getInstance().report("notice",
                    "播放器日志上传",
                    "日志下载地址：$url",
                    object : LogCallback {
                        override fun onSuccess() {
                            Log.i(tag, "上传下载地址成功")
                            this@LogFiltersActivity.toast("日志上传成功")
                            loadingDialog.dismiss()
                        }

                        override fun onFailure() {
                            Log.i(tag, "上传下载地址失败")
                            loadingDialog.dismiss()
                        }
                    }, this@LogFiltersActivity)
            }

            override fun onFailed(exception: Throwable) {
                Log.i(tag, "上传文件到阿里云失败：${exception.message}")
                loadingDialog.dismiss()
            }

        }) { _, _ -> }
    }

    /**
     * Declared after the methods but set during construction, so it already holds its value when
     * any listener logs with it.
     */
    val tag = "本地日志调试"

}
