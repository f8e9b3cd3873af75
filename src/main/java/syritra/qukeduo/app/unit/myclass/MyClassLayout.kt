/*
 * Builds the class list screen in code with Anko: a title bar, a hidden error view, and a
 * pull-to-refresh layout that wraps a vertical RecyclerView of Subscribe items. createView must
 * run first, because it sets the lateinit context and views and creates the adapter. If
 * showSubscribeList is called before that, the adapter is still null and the call does nothing.
 * Study clicks from each item go through the replaceable onStudyClick callback, and the title
 * bar's right button opens ManagerActivity.
 */
package syritra.qukeduo.app.unit.myclass

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.custom.customView
import org.jetbrains.anko.dip
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.verticalLayout
import syritra.qukeduo.app.R
import syritra.qukeduo.app.adapter.SuperAdapter
import syritra.qukeduo.app.base.BaseActivity
import syritra.qukeduo.app.base.BaseItemDecoration
import syritra.qukeduo.app.unit.videodownload.manager.ManagerActivity
import syritra.qukeduo.app.view.BaseTitleBar
import syritra.qukeduo.app.view.EmptyView
import toolkit.android.common.adapter.ItemViewFactory
import app.base.ViewFactory
import app.config.LoadType
import toolkit.android.common.ext.gone
import toolkit.android.common.ext.str
import toolkit.android.common.util.screen.getStatusBarHeight
import unnamed.ColorPalette

class MyClassLayout : ViewFactory() {
    /**
     * Created inside createView and null until then, so the safe calls in showSubscribeList do
     * nothing before the view exists.
     */
    private var subscribeListAdapter: SuperAdapter<Subscribe>? = null

    private lateinit var context: Context

    /**
     * Defaults to a no-op and can be reassigned at any time, because each item reads this property
     * when the click happens instead of capturing its value once.
     */
    var onStudyClick: ((Subscribe) -> Unit) = {

    }

    lateinit private var rvSubscribeList: RecyclerView

    /**
     * Starts gone; it is public so code outside this class can show or hide it.
     */
    lateinit var errorView: EmptyView

    /**
     * Public so its owner can drive refresh state; the RecyclerView is its only child.
     */
    lateinit var refreshLayout: SmartRefreshLayout

    override fun createView(context: Context): View {
        this.context = context
        return with(context) {
            verticalLayout {
                lparams {
                    width = matchParent
                    height = matchParent
                }
                backgroundColor = ColorPalette.lightGray

                // 标题栏
                customView<BaseTitleBar> {
                    lparams {
                        width = matchParent
                        height = dip(38)
                        // A top margin equal to the status bar height keeps the 38dp bar from
                        // sitting under the status bar.
                        topMargin = getStatusBarHeight(context)
                    }
                    setLeftAreaVisibility(View.INVISIBLE)
                    backgroundColor = ColorPalette.white
                    setTitleText(str(R.string.syritra_qukeduo_main_tab_my_class))
                    rightBtnIconRes = R.drawable.ic_manage
                    // Because of the safe cast, nothing is started when the context is not a
                    // BaseActivity.
                    onRightClick = {
                        (context as? BaseActivity)?.startActivity<ManagerActivity>()
                    }
                }

                // 错误页面
                errorView = customView<EmptyView> {
                    gone()
                    lparams {
                        width = matchParent
                        height = matchParent
                    }
                }

                // 刷新布局
                refreshLayout = customView<SmartRefreshLayout> {
                    lparams {
                        width = matchParent
                        height = matchParent
                    }
                    rvSubscribeList = customView<RecyclerView> {
                        lparams {
                            width = matchParent
                            height = matchParent
                        }
                        // Disables the over-scroll effect at the list edges.
                        overScrollMode = RecyclerView.OVER_SCROLL_NEVER

                        layoutManager = LinearLayoutManager(context)

                        // 列表项间隔
                        addItemDecoration(object : BaseItemDecoration() {
                            override fun getAdapterItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                                // Every item gets a 10dp gap above it and no inset on the sides or
                                // bottom.
                                outRect.set(dip(0), dip(10), dip(0), dip(0))
                            }
                        })

                        // The adapter starts empty; rows arrive later through showSubscribeList.
                        subscribeListAdapter = SuperAdapter(emptyList<Subscribe>(),
                                object : ItemViewFactory {
                                    // Every view type gets the same MyClassItem, with its study
                                    // click forwarded to this layout's current callback.
                                    override fun getLayoutView(viewType: Int): MyClassItem {
                                        return MyClassItem(context).apply {
                                            onStudyClick = { term ->
                                                this@MyClassLayout.onStudyClick(term)
                                            }
                                        }
                                    }
                                }
                        ).apply {
                            // Both are stateless singletons, so every adapter shares them.
                            setItemBinder(MyClassItemBinder)
                            setOnItemClickListener(MyClassItemClickListener)
                        }

                        adapter = subscribeListAdapter
                    }
                }
            }
        }
    }

    /**
     * Refresh replaces the adapter's data and LoadMore appends to it; any other LoadType, or null,
     * matches no branch and leaves the list unchanged. The list is passed on exactly as given,
     * even when it is null.
     */
    fun showSubscribeList(list: List<Subscribe>?, refreshType: LoadType?) {
        when (refreshType) {
            LoadType.Refresh -> {
                subscribeListAdapter?.setData(list)
            }
            LoadType.LoadMore -> {
                subscribeListAdapter?.addData(list)
            }
        }
    }
}
