/*
 * Shows a titled debug menu whose rows are the ItemEntity values and opens the matching tool when
 * a row is tapped. onCreate wires the title bar and fills the RecyclerView through
 * ClassTypeAdapter; each row's click hands its entity to onItemClickListener, which dispatches by
 * value.
 */
package syritra.qukeduo.app.unit.test

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.syritra.qukeduo.basebusiness.module.BaseTitleBar
import com.syritra.qukeduo.basebusiness.router.FlutterRouter
import com.syritra.qukeduo.core.listview.ClassTypeAdapter
import com.syritra.qukeduo.core.listview.MyHolder
import com.syritra.qukeduo.core.listview.base.ViewBinder
import com.syritra.qukeduo.log.core.Logger
import kotlinx.android.synthetic.main.item_test_list.view_desc
import org.jetbrains.anko.startActivity
import syritra.qukeduo.app.R

class UserDebugActivity : AppCompatActivity() {
    /**
     * Each constant is one menu row, shown in declaration order with desc as its label.
     */
    enum class ItemEntity(var desc: String) {
        LocalLogcat("本地日志"),
        NetworkAn("网络诊断")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_debug)
        findViewById<BaseTitleBar>(R.id.view_title_bar)
                    .titleText = "调试工具"
        findViewById<BaseTitleBar>(R.id.view_title_bar)
            .onLeftClick = { finish() }
        findViewById<RecyclerView>(R.id.view_list).apply {
            layoutManager = LinearLayoutManager(this@UserDebugActivity)
            setHasFixedSize(true)
            adapter = ClassTypeAdapter(this@UserDebugActivity)
                    .registerType(R.layout.item_test_list, object : ViewBinder<ItemEntity> {
                        override fun bindData(holder: MyHolder<ItemEntity>) {
                            holder.view_desc.text = holder.data.desc
                            holder.itemView.setOnClickListener {
                                onItemClickListener(holder.data)
                            }
                        }
                    })
                    .apply { setData(ItemEntity.values().toList()) }
        }
    }

    /**
     * Called from each row's click listener; the when covers both constants, so the else branch is
     * never taken.
     */
    private fun onItemClickListener(entity: ItemEntity) {
        when (entity) {
            ItemEntity.LocalLogcat -> {
                // Turns on logcat output from Logger before opening the log filter screen.
                Logger.setLogcatEnabled(true)
                startActivity<LogFiltersActivity>()
            }
            // Network diagnosis is reached through FlutterRouter, with this activity as the
            // starting context.
            ItemEntity.NetworkAn -> FlutterRouter.routeToNetworkDiagnose(this)
            else -> {
                //Do nothing
            }
        }
    }


}
