/*
 * Sets up each app process at start: onCreate stores the instance, picks the API environment, then
 * runs SDK, logging, network, storage, download, push, sharing and routing setup in a fixed order.
 * attachBaseContext separately posts a main-thread loop that reports exceptions thrown by message
 * handlers and keeps dispatching. Steps share static state through the companion, and oss is
 * filled on a background thread, so it is not ready when onCreate returns. Download resumption and
 * the playback downloader run only in the main process, and everything after the LeakCanary check
 * is skipped in its analyzer process.
 */
package syritra.qukeduo.app.application

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.content.ContentValues
import android.content.Context
import android.content.pm.ApplicationInfo
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.text.TextUtils
import android.webkit.WebView
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.sdk.android.oss.ClientConfiguration
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.common.auth.OSSAuthCredentialsProvider
import com.aliyun.private_service.PrivateService
import com.bokecc.sdk.mobile.live.DWLiveEngine
import com.google.gson.Gson
import com.syritra.beehive.Beehive
import com.syritra.beehive.BeehiveConfig
import com.syritra.library.starpay.StarPay
import com.syritra.library.starpay.StarPayConfig
import com.syritra.qukeduo.basebusiness.config.OssManager
import com.syritra.qukeduo.basebusiness.config.UrlConfig
import com.syritra.qukeduo.basebusiness.report.ErrorReporter
import com.syritra.qukeduo.basebusiness.module.BaseActivity
import com.syritra.qukeduo.basebusiness.module.utils.ActivityTracker
import com.syritra.qukeduo.biz.flutter.engine.FlutterEngineManager
import com.blankj.utilcode.util.AppUtils
import com.syritra.qukeduo.core.util.RuntimeUtils
import com.blankj.utilcode.util.Utils
import com.syritra.qukeduo.dialog.login.mvp.WeChatLoginHelper
import com.syritra.qukeduo.downloader.queue.TaskQueue
import com.syritra.qukeduo.downloader.storage.Storage
import com.syritra.qukeduo.downloader.entity.CCDownloadBean
import com.syritra.qukeduo.downloader.entity.DownloadStatus
import com.syritra.qukeduo.downloader.entity.DownloadType
import com.syritra.qukeduo.downloader.entity.Lesson
import com.syritra.qukeduo.downloader.entity.Live
import com.syritra.qukeduo.downloader.task.DownloadTaskFactory
import com.syritra.qukeduo.log.callback.LogCallback
import com.syritra.qukeduo.log.core.Logger
import com.syritra.qukeduo.log.core.printer.LogTagConfig
import com.syritra.qukeduo.network.client.RetrofitClient
import com.syritra.qukeduo.network.client.RetrofitClientBuild
import com.syritra.qukeduo.share.WxApiHolder
import com.syritra.qukeduo.share.error.ShareException
import com.syritra.starpayqkd.PayConfig
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.shuyu.gsyvideoplayer.player.IjkPlayerManager
import com.sina.weibo.sdk.WbSdk
import com.sina.weibo.sdk.auth.AuthInfo
import com.squareup.leakcanary.LeakCanary
import com.zalrerex.sdk.offline.PlaybackDownloader
import com.tencent.bugly.crashreport.CrashReport
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import org.jetbrains.anko.doAsync
import org.litepal.LitePal
import pl.com.salsoft.sqlitestudioremote.SQLiteStudioService
import syritra.qukeduo.app.push.initPushSdk

class NApplication : App() {

    companion object {
        /**
         * Assigned right after super.onCreate, and read by later steps such as initBeehive,
         * initDWLiveEngine and the OSS client; as a lateinit it throws if read before that
         * assignment.
         */
        @SuppressLint("StaticFieldLeak")
        lateinit var APP: NApplication

        /**
         * Set in initWeChat and handed to WxApiHolder and WeChatLoginHelper, so those holders and
         * this field share one instance.
         */
        lateinit var wxApi: IWXAPI

        /**
         * Assigned inside the background block of initAliOss, so code reading it soon after
         * startup may find it still uninitialized; in the LeakCanary analyzer process it is never
         * set.
         */
        lateinit var oss: OSSClient

    }

    override fun onCreate() {
        super.onCreate()
        APP = this
        // Boolean.getBoolean is true only when the JVM system property qkd.test_environment equals
        // "true", ignoring case, so an unset property passes false.
        UrlConfig.switchEnvironment(java.lang.Boolean.getBoolean("qkd.test_environment"))
        // In LeakCanary's analyzer process onCreate stops here, so none of the setup below exists
        // there.
        if (LeakCanary.isInAnalyzerProcess(this)) return
        // WebView's data directory suffix has to be set before any WebView is used in the process,
        // so this runs ahead of the SDK setup.
        initWebViewDataDirectory()
        initBeehive()
        // Declares the qkd_network tag that HttpLogSink writes to, before initRetrofit attaches
        // that sink to the network client.
        initLogging()
        // This reads UrlConfig.apiHost, so UrlConfig.switchEnvironment above must come first.
        initRetrofit()
        // Besides the crash reporter, this also runs Utils.init, so Utils.getApp, which
        // DownloadErrorReporter uses, works from here on.
        initCrashReport()
        initWeChat()
        initAliOss()
        initRefreshDefaults()
        // LitePal is ready before resumeDownloads, which writes each restored task's status back
        // with LitePal.update.
        initLitePal()
        initSqliteStudio()
        initPlaybackDownloader()
        // Resumed tasks are created after the playback downloader is configured; both steps return
        // early outside the main process.
        resumeDownloads()
        initPlayerAndService()
        ErrorReporter.instance.init(false)
        initPush()
        reserved()
        ActivityTracker.register(this)
        initWeibo()
        initDWLiveEngine()
        initFlutter()
        // Runs last, so the login handler and ARouter are set only after every other step has
        // finished.
        initRouter()
    }




    /**
     * Configures the downloader only in the main process: files go under Storage.rootFolder, with
     * a thread count of 3.
     */
    private fun initPlaybackDownloader() {
        if (!RuntimeUtils.isMainProcess()) return
        PlaybackDownloader.getInstance().run {
            init(this@NApplication)
            setRootFolder(Storage.rootFolder(this@NApplication))
            setDownLoadThreadSize(3)
        }
    }

    private fun initDWLiveEngine() {
        DWLiveEngine.init(APP, false)
    }

    private fun initFlutter() {
        FlutterEngineManager.initEngine(this)
    }

    /**
     * 多进程的情况下应该使用不同的缓存
     */
    private fun initWebViewDataDirectory() {
        // WebView.setDataDirectorySuffix exists from API 28 (P); on older versions every process
        // keeps the default directory.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val processName = getProcessName(this)
            // The main process, whose name equals the package name, keeps the default directory;
            // every other process gets a suffix of its own name, so their WebView data stays
            // apart.
            if (AppUtils.getAppPackageName() != processName) {
                WebView.setDataDirectorySuffix(processName)
            }
        }
    }

    /**
     * Scans the running app processes for the entry whose pid matches this process and returns its
     * name; it returns null when the context is null or no entry matches.
     */
    private fun getProcessName(context: Context?): String? {
        if (context == null) return null
        val manager =
            context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        manager.runningAppProcesses.forEach {
            if (it.pid == android.os.Process.myPid()) return it.processName
        }
        return null
    }

    private fun initBeehive() {
        // The channel "qq" here is the same one given to the crash reporter and the network
        // client, so all three report the same channel.
        Beehive.init(
            APP,
            BeehiveConfig.Builder(APP)
                .setDebugMode(false)
                .setAutoTrackScreen(false)
                .setHeartbeat(true, 120)
                .setProject("qkd")
                .putGlobalProperty("channel", "qq")
                .build()
        )
    }

    private fun initPush() {
        initPushSdk(this)
    }

    private fun initPlayerAndService() {
        IjkPlayerManager.setLogLevel(8)

        // 资源只拷贝一次
        if (!Storage.videoDir().exists()) {
            // The copy runs before PrivateService starts, so the service is pointed at a directory
            // that already holds the assets.
            Storage.copyAssets(resources.assets)
        }
        PrivateService.initService(this, Storage.videoDir().toString())
    }

    private fun initLitePal() {
        LitePal.initialize(this)
    }

    private fun initSqliteStudio() {
        // A release build has FLAG_DEBUGGABLE clear and returns here, so the SQLiteStudio remote
        // service starts only in debuggable builds.
        if (applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE == 0) return
        SQLiteStudioService.instance().start(this)
    }

    /**
     * 主进程启动时恢复下载任务
     * 每次进入需要：
     * 1. 从数据库读出待恢复的任务
     * 2. 为任务创建task，并更新它们的状态
     * 3. 向task添加错误提醒的监听
     * 4. 重启TaskQueue
     */
    private fun resumeDownloads() {
        // Only the main process restores tasks, so other processes never build a second TaskQueue
        // state from the same rows.
        if (!RuntimeUtils.isMainProcess()) return
        with(DownloadTaskFactory.DownloadDao) {
            val lessons = findUnfinishedLessons()
            val lives = findPendingLives()

            // With neither lessons nor lives to restore, it returns before
            // TaskQueue.restartActive, so the queue is not restarted.
            if (lessons.isNullOrEmpty() && lives.isNullOrEmpty()) return
            if (!lessons.isNullOrEmpty()) {
                // 添加到task队列
                lessons.forEach {
                    // isBackgroundUpload selects the task type: true gives ALI_PB and false gives
                    // ALI. A null value throws from the !! operator.
                    if (it.isBackgroundUpload!!) {
                        DownloadTaskFactory()
                            .createLessonTask(it.lessonId, DownloadType.ALI_PB.type, false)
                            .apply {
                                tag = it.lessonId
                                // updateState registers the task with TaskQueue from the saved
                                // status. Whatever status it returns is written back to that
                                // Lesson row by id, so the table matches the queue.
                                val status = TaskQueue.updateState(this, it.status)
                                ContentValues().apply {
                                    put("status", status)
                                    LitePal.update(Lesson::class.java, this, it.id.toLong())
                                }
                            }
                    } else {
                        DownloadTaskFactory()
                            .createLessonTask(it.lessonId, DownloadType.ALI.type, false)
                            .apply {
                                tag = it.lessonId
                                val status = TaskQueue.updateState(this, it.status)
                                ContentValues().apply {
                                    put("status", status)
                                    LitePal.update(Lesson::class.java, this, it.id.toLong())
                                }
                            }
                    }
                }
                // A second pass finds each task again by lessonId, the tag set above, to attach
                // DownloadErrorReporter. A lesson whose task findTask can't find gets no error
                // callback.
                lessons.forEach {
                    TaskQueue.findTask(it.lessonId)?.apply {
                        onError = DownloadErrorReporter
                    }
                }

            }
            if (!lives.isNullOrEmpty()) {
                lives.forEach {
                    // A live with no htToken is restored as a CC replay downloaded from its url
                    // and tagged by liveId. One with a token becomes an HT task tagged by
                    // htCourseId.
                    if (TextUtils.isEmpty(it.htToken)) {
                        val url = it.url
                        // This keeps everything after the last "/", as the replay player names
                        // the package, so "http://h/v/123.zip" gives "123.zip". With no "/" the
                        // index is -1 and the whole url is kept.
                        val fileName = url?.substring(
                                url.lastIndexOf("/") + 1
                        )
                        // The bean starts as Waiting, with the saved totalSize. Its target path is
                        // built by Storage.setCCVideoDir, and the task below computes the same
                        // path again.
                        val bean = CCDownloadBean(
                                url!!,
                                Storage.setCCVideoDir(
                                        this@NApplication,
                                        it.liveId,
                                        fileName.toString()
                                ),
                                DownloadStatus.Waiting.status, it.totalSize, 0
                        )
                        DownloadTaskFactory()
                                .createLiveTask(
                                        it.liveId!!,
                                        Storage.setCCVideoDir(
                                                this@NApplication,
                                                it.liveId,
                                                fileName.toString()
                                        ),
                                        bean,
                                        DownloadType.CC.type
                                )
                                .apply {
                                    tag = it.liveId
                                    val status = TaskQueue.updateState(this, it.status)
                                    ContentValues().apply {
                                        put("status", status)
                                        LitePal.update(Live::class.java, this, it.id.toLong())
                                    }

                                }
                    } else {
                        // liveId, htToken and htCourseId all pass through !!, so a row missing any
                        // of them throws here.
                        DownloadTaskFactory()
                                .createHtLiveTask(
                                        it.liveId!!, it.htToken!!, it.htCourseId!!, DownloadType.HT.type
                                )
                                .apply {
                                    tag = it.htCourseId
                                    val status = TaskQueue.updateState(this, it.status)
                                    ContentValues().apply {
                                        put("status", status)
                                        LitePal.update(Live::class.java, this, it.id.toLong())
                                    }

                                }
                    }
                }
            }

            // Runs only after every task is registered and its status stored, so the queue
            // restarts with the restored states.
            TaskQueue.restartActive()
        }


    }

    private fun initCrashReport() {
        val strategy = CrashReport.UserStrategy(this)
        strategy.setAppChannel("qq")
        strategy.setAppVersion("1.18.1")
        strategy.setDeviceID(Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID))
        with(RuntimeUtils.currentProcessName()) {
            // Upload is enabled when the current process name equals packageName, which is the
            // main process, or can't be found; other processes don't upload.
            strategy.setUploadProcess(this == null || this == packageName)
        }
        CrashReport.initCrashReport(this, "YOUR_BUGLY_APP_ID", false, strategy)
        // Utils.init runs here rather than later in onCreate, so every step after the crash
        // reporter finds the application set.
        initAppDefaults()
    }

    private fun initWeChat() {
        if ("YOUR_WECHAT_APP_ID".isBlank()) {
            throw ShareException("You need to config ThirdParty.wxAppId first.")
        }
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true)
        wxApi.registerApp("YOUR_WECHAT_APP_ID")
        // StarPay is also told whether the production environment is active, which depends on the
        // switchEnvironment call at the top of onCreate.
        StarPay.init(
            this,
            StarPayConfig.Builder().setToken("YOUR_WECHAT_APP_ID").build(),
            UrlConfig.isProductionEnvironment())
        PayConfig.setWechatKey("YOUR_WECHAT_APP_ID")


        // Both holders get the same IWXAPI instance that is stored in the companion's wxApi.
        WxApiHolder.setApi(wxApi)
        WeChatLoginHelper.setApi(wxApi)
    }

    private fun initAliOss() {
        val credentialsProvider =
            OSSAuthCredentialsProvider(OssManager.stsUrl)
        val conf = ClientConfiguration()
        // Connection and socket timeouts are each 15 * 1000 = 15000 ms. At most 5 requests run at
        // once, and a failed request is retried up to 2 times.
        conf.setConnectionTimeout(15 * 1000)
        conf.setSocketTimeout(15 * 1000)
        conf.setMaxConcurrentRequest(5)
        conf.setMaxErrorRetry(2)
        // The SDK sends this as the Host header when the endpoint is an IP address (the test host).
        conf.setIpWithHeader(java.net.URI(OssManager.endpoint).authority)
        // The client is built on an anko background thread, so onCreate doesn't wait for it. Until
        // this block runs, both oss and OssManager.oss are unset.
        doAsync {
            oss = OSSClient(
                APP,
                OssManager.endpoint,
                credentialsProvider, conf
            )
            OssManager.oss = oss
        }
    }

    private fun initRefreshDefaults() {
        // The initializer, header and footer registered here are process-wide defaults used by
        // SmartRefreshLayout instances.
        SmartRefreshLayout.setDefaultRefreshInitializer(RefreshInitializer)
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(RefreshHeaderFactory)
        SmartRefreshLayout.setDefaultRefreshFooterCreator(RefreshFooterFactory)
    }

    private fun initLogging() {
        Logger.addFilteredPrinter(false, "jglive")
        // Pairs each log tag with a display name; qkd_network is the tag HttpLogSink writes under.
        Logger.configure(
            LogTagConfig("ali_vod_player", "播放器日志"),
            LogTagConfig("qkd_network", "网络请求日志")
        )
    }

    //初始化网络库
    private fun initRetrofit() {
        // The "1.18.1" passed here matches the version given to the crash reporter, and "qq"
        // matches the channel used elsewhere, so these values must change together. The host comes
        // from switchEnvironment.
        RetrofitClient.initRetrofit(
            RetrofitClientBuild(
                false,
                "syritra.qukeduo.app",
                "release",
                "qq",
                71,
                "1.18.1",
                this,
                UrlConfig.apiHost
            ),
            HttpLogSink
        )

    }

    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        // Because the block is posted, it runs only after the current main-thread work, including
        // onCreate, has finished. From then on every main-thread message is dispatched from inside
        // it.
        Handler(Looper.getMainLooper()).post {
            // When a handler throws, the exception is logged and reported, then Looper.loop is
            // entered again. The process keeps running instead of ending with the uncaught
            // exception.
            while (true) {
                try {
                    Looper.loop()
                } catch (e: Throwable) {
                    android.util.Log.e("crash", e.message.toString())
                    // The stack trace is flattened with contentToString into one string, so the
                    // message and stack fit one JSON object.
                    val map = mapOf(
                        "message" to e.message,
                        "stack" to e.stackTrace.contentToString()
                    )

                    // Both callbacks are empty, so the result of the report is not acted on.
                    ErrorReporter.instance.report(
                        "exception",
                        "主线程异常信息",
                        Gson().toJson(map),
                        object : LogCallback {
                            override fun onFailure() {
                            }

                            override fun onSuccess() {
                            }

                        },
                        applicationContext
                    )
                }
            }
        }

    }

    private fun initWeibo() {
        // The last argument is the empty scope, and the redirect is the Weibo default OAuth page.
        WbSdk.install(this, AuthInfo(this, "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html", ""))
    }

    private fun initRouter() {
        // The handler is installed before ARouter.init. LoginStateHandler navigates through
        // ARouter for unbound logins.
        BaseActivity.sLoginHandler = LoginStateHandler
        ARouter.init(this)
    }


    /**
     * Blankj's utilities get the application here instead of finding it by reflection.
     */
    private fun initAppDefaults() {
        Utils.init(this)
    }

    /**
     * 预留的初始化步骤，目前为空
     */
    private fun reserved() {
    }

}
