/*
 * Shows a scrollable list with one row per ItemDatas constant, labelled with its desc text, and
 * turns a tap on a row into the matching test screen or action. onCreate connects a RecyclerView
 * to a ClassTypeAdapter. The adapter's binder fills each row and passes the tapped constant to
 * onItemClickListener, which picks the action with a when over the enum.
 */
package syritra.qukeduo.app.unit.test

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.syritra.qukeduo.basebusiness.router.FlutterRouter
import com.yanzhenjie.permission.AndPermission
import org.jetbrains.anko.startActivity
import syritra.qukeduo.app.R
import com.syritra.qukeduo.core.listview.ClassTypeAdapter
import com.syritra.qukeduo.core.listview.MyHolder
import com.syritra.qukeduo.core.listview.base.ViewBinder
import com.syritra.qukeduo.biz.vod.voddetail.VodDetailActivity

class TestListActivity:AppCompatActivity() {

    /**
     * Each constant is one row, and declaration order is row order because values() feeds the
     * adapter. A new constant also needs a branch in onItemClickListener, or tapping its row does
     * nothing.
     */
    enum class ItemDatas(var desc:String){
        EvirmentSwitcher("环境切换"),
        FlutterReleaseTest("flutter释放问题测试"),
        MarkTest("水印测试"),
        ShareTest("分享测试"),
        Logcat("本地日志"),
        RouteToxclusiveWordsList("进入专属词汇列表"),
        VodDetail("点播原生页"),
        AliVodTest("阿里云点播测试"),
        KotlinTest("Kotlin 测试"),
        AddCalendarEvent("添加日历提醒")
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_url_switcher)

        val  viewList = findViewById<RecyclerView>(R.id.view_list)
        viewList.layoutManager = LinearLayoutManager(this)
        // The row list is set once in onCreate and never changes afterwards.
        viewList.setHasFixedSize(true)

        viewList.adapter = ClassTypeAdapter(this)
                .registerType(R.layout.item_config, object : ViewBinder<ItemDatas> { override fun bindData(holder: MyHolder<ItemDatas>) {
                    holder.apply {
                        // The !! throws if the holder has no container view, so
                        // R.layout.item_config must contain view_desc.
                        val view = containerView!!.findViewById<TextView>(R.id.view_desc)
                        view.text = data.desc

                        itemView.setOnClickListener {
                            onItemClickListener(data)
                        }
                    }
                } }).apply {
                    // Data is set after the row type is registered, so every row binds through the
                    // binder above.
                    setData(ItemDatas.values().toList())
                }
    }

    fun onItemClickListener(datas: ItemDatas) {
        when (datas) {
            ItemDatas.EvirmentSwitcher -> startActivity<UrlSwitcherActivity>()
            ItemDatas.FlutterReleaseTest -> startActivity<FlutterReleaseTestActivity>()
            ItemDatas.Logcat -> startActivity<LogFiltersActivity>()
            ItemDatas.MarkTest-> startActivity<MarkTestActivity>()
            ItemDatas.KotlinTest-> startActivity<KotlinTestActivity>()
            ItemDatas.ShareTest-> startActivity<ShareTestActivity>()
            ItemDatas.RouteToxclusiveWordsList-> FlutterRouter.routeToExclusiveWords(this)
            ItemDatas.AddCalendarEvent->{
                // 发起添加日历提醒的流程
                AndPermission.with(this).runtime().setting().start(110)
            }
            // The detail screen is opened with fixed termId and lessonId extras rather than values
            // chosen by the user.
            ItemDatas.VodDetail -> {
                val intent = Intent(this, VodDetailActivity::class.java)
                intent.putExtra("termId", "t_9867b611b")
                intent.putExtra("lessonId", "l_085109b8d")
                startActivity(intent)
            }

            ItemDatas.AliVodTest -> startActivity<AliVodTestActivity>()
        }
    }
}
