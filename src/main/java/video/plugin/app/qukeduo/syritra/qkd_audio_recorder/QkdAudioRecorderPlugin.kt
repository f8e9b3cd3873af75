/*
 * Bridges a Flutter method channel to an MP3 recorder: "start" records into a new MP3 file and
 * replies with its path, and "stop" ends it and replies null. While recording, a timer samples the
 * recorder's volume every 100 ms and passes it through a main-looper handler back to Dart as
 * "onRecordSound". A completed stop also sends "onRecordComplete" with the path. The recorder,
 * timer, task and current path are shared state, and each start first tears down any previous
 * recorder and timer. The held activity picks the output directory and hosts toasts; detaching
 * clears it and halts recording.
 */
package video.plugin.app.qukeduo.syritra.qkd_audio_recorder

import android.app.Activity
import android.os.Build
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log
import android.widget.Toast
import com.czt.mp3recorder.MP3Recorder
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.io.File
import java.util.Timer
import java.util.TimerTask
import java.util.UUID

/** QkdAudioRecorderPlugin */
class QkdAudioRecorderPlugin : FlutterPlugin, ActivityAware, MethodChannel.MethodCallHandler {
    private val tag = "tagQaPlugin"

    private var mp3Recorder: MP3Recorder? = null

    private var activity: Activity? = null

    // region volume
    private var volumeTimer: Timer? = null
    private var volumeTask: TimerTask? = null
    // endregion

    // region init
    private var recordFilePath = ""
    // endregion

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        // The channel lives in the companion object, so a later plugin instance replaces the one
        // used by every instance.
        channel = MethodChannel(flutterPluginBinding.flutterEngine.dartExecutor, "qkd_audio_recorder")
        channel?.setMethodCallHandler(this)
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        if (call.method == "getPlatformVersion") {
            result.success("Android ${Build.VERSION.RELEASE}")
        } else if (call.method == "stop") {
            Log.i(tag, "stop recorder")
            // The completion callback goes out before the null reply to "stop".
            stopRecord(true)
            stopVolumeTask()
            result.success(null)
        } else if (call.method == "start") {
            Log.i(tag, "start recorder")
            // Cleared first so that, if no output directory can be made, Dart receives an empty
            // path.
            recordFilePath = ""
            startRecord()
            startVolumeTask()
            // startRecord runs synchronously, so the path is already set here.
            result.success(recordFilePath)
        } else {
            result.notImplemented()
        }
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    }

    override fun onDetachedFromActivityForConfigChanges() {
    }

    override fun onDetachedFromActivity() {
        activity = null
        // Stops without sending onRecordComplete.
        stopRecord(false)
        stopVolumeTask()
    }

    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
        activity = binding.activity
    }

    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        activity = binding.activity
    }

    // region 音频录制
    private fun startRecord() {
        // 确保不在录制状态
        stopRecord(false)

        Log.i(tag, "startRecord2 mainThread = " + MainThreadChecker.isMainThread())

        val outputFile = getOutputFile()
        if (outputFile == null) {
            activity?.let {
                Toast.makeText(
                    it,
                    "获取音频录制输出路径失败",
                    Toast.LENGTH_SHORT
                ).show()
            }
            return
        }

        // A random UUID name gives each recording its own file.
        val mp3File = File(outputFile, "${UUID.randomUUID()}.mp3")
        recordFilePath = mp3File.absolutePath
        mp3Recorder = MP3Recorder(mp3File)

        mp3Recorder?.apply {
            // Handler() binds to the calling thread's looper, so recorder errors are handled on
            // that thread.
            setErrorHandler(object : Handler() {
                override fun handleMessage(msg: Message?) {
                    super.handleMessage(msg)

                    Log.i(tag, "record error = ${msg?.what}")
                    // Only code 22 shows a toast; every other code is only logged.
                    if (msg?.what == 22) {
                        Toast.makeText(activity, "没有麦克风权限", Toast.LENGTH_SHORT).show()
                    }
                }
            })
            start()
        }

    }

    private fun stopRecord(recordComplete: Boolean) {
        Log.i(tag, "stopRecord2  mainThread = " + MainThreadChecker.isMainThread())

        mp3Recorder?.stop()
        // Nothing is sent when no recorder was active, so a repeated stop stays silent.
        if (recordComplete && mp3Recorder != null) {
            channel?.invokeMethod("onRecordComplete", recordFilePath)
        }
        mp3Recorder = null

        Log.i(tag, "stopRecord2 mp3Recorder = $mp3Recorder")
        Log.i(tag, "stopRecord2 suc")
    }

    // endregion

    // region volume
    private val volumeHandler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            // Drops volume messages that arrive after the timer or recorder was cleared.
            if (volumeTimer == null || volumeTask == null || mp3Recorder == null) {
                return
            }
            val what = msg?.what

            if (what == 110) {
                Log.i(tag, "volume = " + msg?.obj)
                // A null payload is sent as 0.
                channel?.invokeMethod("onRecordSound", msg?.obj ?: 0)
            }
        }
    }

    private fun startVolumeTask() {
        // 确保不重复创建
        stopVolumeTask()

        Log.i(tag, "startVolumeTask")

        // The task runs on the Timer's own thread, and Flutter channels must be called on the main
        // thread, so the volume is handed to volumeHandler.
        volumeTask = object : TimerTask() {
            override fun run() {
                Log.i(tag, "mp3Recorder = $mp3Recorder")
                if (mp3Recorder != null) {
                    // Integer division: a raw volume of 95 becomes 3.
                    val volume = (mp3Recorder?.volume ?: 0) / 30
                    volumeHandler.obtainMessage(110, volume).sendToTarget()
                }
            }
        }
        volumeTimer = Timer()
        // First run at once, then every 100 ms, about ten updates a second.
        volumeTimer?.schedule(volumeTask, 0, 100)
    }

    private fun stopVolumeTask() {
        Log.i(tag, "stopVolumeTask")
        volumeTask?.cancel()
        volumeTimer?.cancel()
        volumeTask = null
        volumeTimer = null
        // Discards volume messages already queued so none reach Dart after stopping.
        volumeHandler.removeCallbacksAndMessages(null)

        Log.i(tag, "stopVolumeTask suc")
    }

    // endregion

    private fun getOutputFile(): File? {
        // 音频缓存录制路径
        val dirPath = StringBuilder()

        // 判断是否外部存储设备 SDCard
        if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            // 获取外部应用文件目录路径
            if (activity == null) {
                // Without an activity, the path is built under the external storage root.
                dirPath.append(Environment.getExternalStorageDirectory().absolutePath)
                dirPath.append(File.separator)
                dirPath.append("sampleapp")
                dirPath.append(File.separator)
                dirPath.append("audio")
            } else {
                var externalCacheDir = activity?.externalCacheDir
                if (externalCacheDir == null || !externalCacheDir.exists()) {
                    // Appending the File uses its toString, which is its path.
                    dirPath.append(activity?.cacheDir)
                    dirPath.append(File.separator)
                    dirPath.append("audio")
                } else {
                    dirPath.append(externalCacheDir.absolutePath)
                    dirPath.append(File.separator)
                    dirPath.append("audio")
                }
            }
        } else {
            if (activity == null) {
                dirPath.append(Environment.getExternalStorageDirectory().absolutePath)
                dirPath.append(File.separator)
                dirPath.append("sampleapp")
                dirPath.append(File.separator)
                dirPath.append("audio")
            } else {
                // 获取根目录下的cache目录
                dirPath.append(activity?.cacheDir)
                dirPath.append(File.separator)
                dirPath.append("audio")
            }
        }
        Log.i(tag, "getOutputFile dirPath= $dirPath")

        val file = File(dirPath.toString())
        if (!file.exists()) {
            // A null result makes startRecord show a toast and return without recording.
            return if (file.mkdirs()) {
                file
            } else {
                Log.i(tag, "getOutputFile 文件不存在")
                null
            }
        }

        return file
    }

    companion object {
        private var channel: MethodChannel? = null

        /**
         * Exposes the shared channel; it is null until a plugin instance is attached to an engine.
         */
        fun getChannel(): MethodChannel? {
            return channel
        }
    }
}
