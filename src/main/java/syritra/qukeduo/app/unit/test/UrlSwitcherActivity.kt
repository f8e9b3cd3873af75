/*
 * Builds a debug screen for switching the backend and H5 hosts the app talks to, then restarting
 * so the new values take effect. onCreate lays out one RecyclerView with Anko and fills it through
 * ClassTypeAdapter, which picks a row layout and ViewBinder by each item's class: TestHosts rows,
 * an EditHost branch editor, and a String row for the H5 host. Every path that changes a host
 * writes TestHostConfig first and then calls restartApp, which relaunches the splash screen and
 * kills the process.
 */
package syritra.qukeduo.app.unit.test

import android.content.Intent
import android.os.Bundle
import android.os.Process
import android.view.inputmethod.EditorInfo
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.syritra.qukeduo.basebusiness.config.TestHostConfig
import com.syritra.qukeduo.basebusiness.config.UrlConfig
import com.syritra.qukeduo.core.listview.ClassTypeAdapter
import com.syritra.qukeduo.core.listview.MyHolder
import com.syritra.qukeduo.core.listview.base.ViewBinder
import com.syritra.qukeduo.core.util.ToastUtil
import com.syritra.qukeduo.log.core.Logger
import com.syritra.qukeduo.network.base.RefreshEvent
import kotlinx.android.synthetic.main.item_url_edit.view_url_edit
import kotlinx.android.synthetic.main.item_url_switcher.view_url
import kotlinx.android.synthetic.main.item_url_switcher_edit.et_host_from_branch
import kotlinx.android.synthetic.main.item_url_switcher_edit.tv_host_from_branch
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.recyclerview.v7.recyclerView
import syritra.qukeduo.app.R
import syritra.qukeduo.app.unit.splash.SplashActivity

class UrlSwitcherActivity : AppCompatActivity() {
    /**
     * Assigned inside the Anko builder in onCreate, which has to run before the adapter is set on
     * it below.
     */
    lateinit var viewList: RecyclerView


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        frameLayout {
            recyclerView {
                viewList = this
                layoutManager = LinearLayoutManager(context)
                setHasFixedSize(true)
            }.lparams(matchParent, matchParent) {
                topMargin = dip(10)
            }
        }

        // Each registerType pairs a layout with a binder for one item class, so the items of the
        // mixed list passed to setData are told apart by their class.
        viewList.adapter = ClassTypeAdapter(this)
                .registerType(R.layout.item_url_switcher, object : ViewBinder<TestHosts> {
                    override fun bindData(holder: MyHolder<TestHosts>) {
                        holder.view_url.text = holder.data.hostName

                        // Rows with type 0 are labels or blanks; clearing their listener matters
                        // because the same layout also serves clickable rows, so a recycled view
                        // could keep an old click handler.
                        if (holder.data.type > 0) {
                            holder.itemView.setOnClickListener {
                                TestHostConfig.hostUrl = holder.data.hostName

                                // Of the listed hosts only Online lacks "test", so only switching
                                // to it sends a RefreshEvent before the restart.
                                if (!holder.data.hostName.contains("test")) {
                                    RefreshEvent().send()
                                }
                                restartApp()
                            }
                        } else {
                            holder.itemView.setOnClickListener(null)
                        }
                    }
                })
                .registerType(R.layout.item_url_switcher_edit, object : ViewBinder<EditHost> {
                    override fun bindData(holder: MyHolder<EditHost>) {
                        holder.tv_host_from_branch.text = holder.data.baseHost
                        holder.et_host_from_branch.hint = holder.data.hint
                        holder.et_host_from_branch.setOnEditorActionListener { v, actionId, event ->
                            if (actionId == EditorInfo.IME_ACTION_DONE) {
                                if (v.text.endsWith("/") && v.text != "/") {
                                    TestHostConfig.hostUrl = holder.data.baseHost + v.text
                                } else {
                                    TestHostConfig.hostUrl = holder.data.baseHost + v.text + "/"
                                }
                                restartApp()
                            }
                            // Returning false leaves the action unconsumed, so the editor's
                            // default handling still runs.
                            false
                        }
                    }
                })
                .registerType(R.layout.item_url_edit, object : ViewBinder<String> {
                    override fun bindData(holder: MyHolder<String>) {
                        holder.view_url_edit.hint = holder.data
                        holder.view_url_edit.setOnEditorActionListener { v, actionId, event ->
                            Logger.info("actionId = $actionId")
                            if (actionId == EditorInfo.IME_ACTION_DONE) {
                                // The H5 host must not end in a slash; such input only shows a
                                // toast, and nothing is saved or restarted.
                                if (v.text.toString().endsWith("/")) {
                                    ToastUtil.show("不能以/结尾")
                                } else {
                                    TestHostConfig.h5HostUrl = v.text.toString()
                                    restartApp()
                                }
                            }
                            false
                        }
                    }
                })
                .setData(mutableListOf<Any>().apply {
                    addAll(TestHosts.values().toList())
                    addAll(TestHosts.values().size - 6, EditHost.values().toList())
                    add("编辑h5Host")
                })
    }

    /**
     * 重启App，回到启动页
     */
    private fun restartApp() {
        // The splash screen is started before the process is killed so the app comes back up on
        // it; a fresh process also rebuilds enum fields such as the current-host labels from
        // UrlConfig.
        startActivity(Intent(this, SplashActivity::class.java).apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        })
        finish()
        Process.killProcess(Process.myPid())
    }

    /**
     * The defaults supply the base URL that a branch name is appended to and the field hint;
     * FromBranch uses both as they are.
     */
    enum class EditHost(var baseHost: String = "http://testapi.backend.example/", var hint: String = "输入后端分支名") {
        FromBranch
    }

    /**
     * Type 1 marks a selectable host, type 0 a display row; the last three labels read UrlConfig
     * once, when this enum is first loaded.
     */
    enum class TestHosts(var hostName: String = "", var type: Int = 0) {
        Test("http://test.api.backend.example", 1),
        Test1("http://test2.api.backend.example", 1),
        Test2("http://test3.api.backend.example", 1),
        Test3("http://test4.api.backend.example", 1),
        Test4("http://test5.api.backend.example", 1),
        Test5("http://test6.api.backend.example", 1),
        Test6("http://test7.api.backend.example", 1),
        Test7("https://test-api.backend.example", 1),
        Online("https://api.backend.example", 1),
        Empty1("", 0),
        Empty2("", 0),
        Empty3("----------------当前环境地址---------------", 0),
        CurrentHost("api host：${UrlConfig.apiHost}", 0),
        CurrentHostM("h5 host：${UrlConfig.h5Host}", 0),
        CurrentYunZhiSheng("云之声：${UrlConfig.gradeScoreUrl}", 0)
    }
}
