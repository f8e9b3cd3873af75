/*
 * Builds a category screen and turns the user's choices into filter values in TermDataStore. The
 * screen is a refresh container holding a subject tab strip, a horizontal list of subclasses, a
 * three-way term-type radio filter and a pager with one TermFragment per tab. createView must run
 * before showCategory, because showCategory uses the views that createView assigns. Tab selection,
 * subclass clicks and radio changes each write subjectId, subclassId, payments or termType into
 * the shared store. Subclass clicks and radio changes then ask the pager's current TermFragment to
 * refreshTerms.
 */
package com.syritra.qukeduo.homepage.category

import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.StateListDrawable
import android.view.View
import android.widget.RadioGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.syritra.qukeduo.basebusiness.adapter.ItemViewFactory
import com.syritra.qukeduo.basebusiness.adapter.SuperAdapter
import com.syritra.qukeduo.basebusiness.adapter.TabAdapter
import com.syritra.qukeduo.basebusiness.module.BaseItemDecoration
import com.syritra.qukeduo.basebusiness.module.ViewCreator
import com.syritra.qukeduo.bean.featured.CategoryRespond
import com.syritra.qukeduo.bean.featured.Payment
import com.syritra.qukeduo.bean.featured.Subclass
import com.syritra.qukeduo.bean.featured.Subject
import com.syritra.qukeduo.bean.featured.TermType
import com.syritra.qukeduo.core.viewext.addStates
import com.syritra.qukeduo.core.viewext.makeGone
import com.syritra.qukeduo.core.viewext.makeVisible
import com.syritra.qukeduo.core.viewext.str
import com.syritra.qukeduo.homepage.R
import com.syritra.qukeduo.homepage.category.term.TermDataStore
import com.syritra.qukeduo.homepage.category.term.TermFragment
import com.syritra.qukeduo.homepage.view.category.CategoryTabLayout
import com.syritra.qukeduo.view.NoScrollViewPager
import com.syritra.qukeduo.view.card.TermCard
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.custom.customView
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.radioButton
import org.jetbrains.anko.radioGroup
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.verticalPadding
import unnamed.ThemeColors

/**
 * Desc: 分类
 */
class CategoryClassLayout : ViewCreator() {


    /**
     * Assigned only inside createView; touching any of these before createView has run throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var tabLayout: CategoryTabLayout
    private lateinit var rvSubClass: RecyclerView
    private lateinit var viewPager: NoScrollViewPager
    private lateinit var radioGroup: RadioGroup
    /**
     * Public and returned as the root view, so the host can drive pull-to-refresh on it.
     */
    lateinit var refreshLayout: SmartRefreshLayout

    /**
     * Created on the first renderSubClasses call; later calls only swap its data through setData.
     */
    private var subClassAdapter: SuperAdapter<Subclass>? = null

    /**
     * Null until the first showCategory; the radio and subclass listeners return early while it is
     * null, so changes made during createView do not reach the store.
     */
    private var tabAdapter: TabAdapter? = null
    /**
     * Kept so the next showCategory can remove it; otherwise every reload would stack another
     * listener that still holds the old payment and subject lists.
     */
    private var tabSelectedListener: TabLayout.OnTabSelectedListener? = null
    /**
     * Saved for renderSubClasses, which builds SubClassItem views outside createView.
     */
    private lateinit var context: Context

    override fun createView(context: Context): View {
        this.context = context
        refreshLayout = with(context) {
            customView<SmartRefreshLayout> {
                // Only pull-to-refresh is used; load-more is turned off.
                setEnableLoadMore(false)
                verticalLayout {
                    backgroundColor = ThemeColors.getWhite()
                    lparams {
                        width = matchParent
                        height = matchParent
                    }
                    //分类条
                    tabLayout = customView<CategoryTabLayout> {
                        lparams {
                            leftMargin = dip(25)
                        }
                    }
                    //展示二级分类
                    rvSubClass = customView<RecyclerView> {
                        lparams {
                            topMargin = dip(7)
                            leftMargin = dip(20)
                        }
                        overScrollMode = View.OVER_SCROLL_NEVER
                        layoutManager =
                                LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                        // Adds a 20dp gap to the right of every subclass item and no other
                        // spacing.
                        addItemDecoration(object : BaseItemDecoration() {
                            override fun getAdapterItemOffsets(
                                outRect: Rect,
                                view: View,
                                parent: RecyclerView,
                                state: RecyclerView.State
                            ) {
                                outRect.set(
                                    dip(0),
                                    dip(0),
                                    dip(20),
                                    dip(0)
                                )
                            }
                        })
                    }
                    radioGroup = radioGroup {
                        orientation = RadioGroup.HORIZONTAL
                        // Maps the checked button id to a TermType in the store, then reloads the
                        // page that is showing. If the current page is not a TermFragment, the
                        // store is left unchanged.
                        setOnCheckedChangeListener { _, checkId ->
                            val termFragment =
                                    tabAdapter?.currentFragment as? TermFragment ?: return@setOnCheckedChangeListener
                            when (checkId) {
                                allTermId -> TermDataStore.termType = TermType.All
                                freeTermId -> TermDataStore.termType = TermType.Free
                                paymentTermId -> TermDataStore.termType = TermType.Payment
                            }
                            termFragment.refreshTerms()
                        }
                        radioButton {
                            id = allTermId
                            text = str(R.string.syritra_qukeduo_category_btn_all_term)
                            buttonDrawable = allDrawable
                            textSize = 11f
                            // "All" starts checked, which matches the TermType.All value that
                            // showCategory writes into the store.
                            isChecked = true
                            horizontalPadding = dip(4)
                            verticalPadding = dip(3)
                        }
                        radioButton {
                            id = freeTermId
                            text = str(R.string.syritra_qukeduo_category_btn_free_term)
                            buttonDrawable = freeDrawable
                            textSize = 11f
                            horizontalPadding = dip(4)
                            verticalPadding = dip(3)
                        }.lparams {
                            leftMargin = dip(19)
                        }
                        radioButton {
                            id = paymentTermId
                            text = str(R.string.syritra_qukeduo_category_btn_payment_term)
                            buttonDrawable = paymentDrawable
                            textSize = 11f
                            horizontalPadding = dip(4)
                            verticalPadding = dip(3)
                        }.lparams {
                            leftMargin = dip(19)
                        }
                    }.lparams {
                        leftMargin = dip(30)
                        topMargin = dip(10)
                        bottomMargin = dip(12)
                    }
                    viewPager = customView<NoScrollViewPager> {
                        // Gives the pager a unique generated id, which a fragment-backed pager
                        // uses to attach its pages.
                        id = View.generateViewId()
                        noScroll = true
                    }.lparams {
                        width = matchParent
                        // A height of 0 with weight 1 lets the pager fill all vertical space left
                        // below the filter rows.
                        height = 0
                        weight = 1f
                    }
                }

            }
        }
        return refreshLayout
    }

    /**
     * 显示分类条及条目
     * @param resp 分类信息响应
     */
    fun showCategory(
        fragmentManager: FragmentManager?,
        resp: CategoryRespond?
    ) {
        // If either argument is null, the method returns and leaves the views and the store as
        // they were.
        if (fragmentManager == null || resp == null) return
        // 启动 每次清除默认条件
        TermDataStore.subjectId = null
        TermDataStore.subclassId = null
        TermDataStore.payments = resp.list
        TermDataStore.termType = TermType.All
        // 生成Fragment
        val fragments: MutableList<Fragment> = mutableListOf()
        // 科目列表
        val subjectList: MutableList<Subject> = resp.subjectList.toMutableList()
        //多加一个全部的Item  提供查看全部类型
        val viewAll = str(R.string.syritra_qukeduo_featured_class_live_today_view_all)
        // The "view all" entry (null id, weight -1) is inserted at index 0, so each subjectList
        // index equals its tab position and real subjects start at index 1.
        subjectList.add(0, Subject(dataList = null, id = null, title = viewAll, weight = -1))
        // 获取所有的title列表
        val titles: List<String> = subjectList.map { item -> item.title }
        // One new TermFragment per title, including the "view all" tab; for example, 4 subjects
        // give 5 pages.
        subjectList.forEach { _ ->
            fragments.add(TermFragment())
        }
        // The first call creates the adapter and links the tab strip to the pager. Later calls
        // reuse the adapter and give it new pages and titles.
        if (tabAdapter == null) {
            tabAdapter = TabAdapter(
                fm = fragmentManager,
                fragmentList = fragments,
                titleList = titles
            )
            // 实例化TabAdapter
            viewPager.adapter = tabAdapter
            tabLayout.setupWithViewPager(viewPager)
        } else {
            // Before bindTabs adds a new listener, the old one is removed and the pager and radio
            // filter go back to page 0 and "All".
            tabSelectedListener?.let { tabLayout.removeOnTabSelectedListener(it) }
            tabSelectedListener = null
            viewPager.setCurrentItem(0)
            radioGroup.check(allTermId)
            tabAdapter?.let {
                it.fragments = fragments
                it.titles = titles
                it.notifyDataSetChanged()
            }
        }
        // Allowing as many offscreen pages as there are titles keeps every page alive while the
        // user switches tabs.
        viewPager.offscreenPageLimit = titles.size
        // 设置Tab列表
        tabLayout.setTabTitles(titles)
        // Branches on the number of real subjects. With 0, both the tabs and the subclass list are
        // hidden. With 1, the tab strip is hidden and that subject's subclasses are shown
        // directly. With 2 or more, the tabs are shown and bound.
        when (subjectList.size - 1) {
            0 -> {
                tabLayout.makeGone()
                rvSubClass.makeGone()
            }
            1 -> {
                tabLayout.makeGone()
                // Index 1 is the only real subject, because index 0 is the prepended "view all"
                // entry.
                val dataList = subjectList[1].dataList
                if (dataList.isNullOrEmpty()) {
                    rvSubClass.makeGone()
                } else {
                    rvSubClass.makeVisible()
                    val subClassList = dataList.toMutableList()
                    val viewAll = str(R.string.syritra_qukeduo_featured_class_live_today_view_all)
                    // This "view all" subclass has id -1, while bindTabs uses null. The click
                    // handler maps position 0 to a null subclassId either way.
                    subClassList.add(0, Subclass(id = -1, title = viewAll, weight = -1, isChecked = true))
                    renderSubClasses(subClassList)
                }
            }
            else -> {
                tabLayout.makeVisible()
                rvSubClass.makeGone()
                bindTabs(resp.list, subjectList)
            }
        }
    }

    /**
     * Installs the listener that turns a tab selection into subclass options and a filtered
     * payment list in the store.
     */
    private fun bindTabs(list: List<Payment>, subjectList: MutableList<Subject>) {
        val listener = object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                // A null tab is treated as position 0, the "view all" tab.
                val selectedPosition = tab?.position ?: 0
                // On the "view all" tab, both filters are cleared and the full payment list from
                // the response is restored.
                if (selectedPosition == 0) {
                    rvSubClass.makeGone()
                    // 数据绑定
                    TermDataStore.subjectId = null
                    TermDataStore.subclassId = null
                    TermDataStore.payments = list
                } else {
                    rvSubClass.makeVisible()
                    // 切换并且选择二级check
                    val subClassList = subjectList[selectedPosition].dataList?.toMutableList()
                    subClassList?.run {
                        // Only the first checked item is unchecked; the click handler leaves at
                        // most one item checked.
                        this.firstOrNull {
                            it.isChecked
                        }?.isChecked = false
                        val viewAll = str(R.string.syritra_qukeduo_featured_class_live_today_view_all)
                        this.add(
                            0,
                            Subclass(
                                id = null,
                                title = viewAll,
                                weight = -1,
                                isChecked = true
                            )
                        )
                    }
                    // A subject with a null dataList passes null here, which hides the subclass
                    // list.
                    renderSubClasses(subClassList)
                    val currentSubject = subjectList[selectedPosition]
                    TermDataStore.subjectId = currentSubject.id
                    TermDataStore.subclassId = null
                    // Keeps single lessons whose subject id matches, and course bundles whose
                    // subjects include that id. Any other product type is dropped. For example,
                    // with subject id 3, a Term item with subject 3 is kept, a Compose item with
                    // subjects [1, 3] is kept, and a Term item with subject 5 is dropped.
                    val arrayList = ArrayList<Payment>() // 按 subject.id 过滤单节/录播课
                    list.forEach { item ->
                        when (item.productType) {
                            TermCard.ProductType.Term.type -> {//单节课
                                if (item.subject?.id == currentSubject.id) {
                                    arrayList.add(item)
                                }
                            }
                            TermCard.ProductType.Compose.type -> {//录播课程 subjects 是否包含
                                // A null subjects list falls back to -1 and counts as no match.
                                if ((item.subjects?.indexOfFirst { subject -> subject.id == currentSubject.id } ?: -1) != -1) {
                                    arrayList.add(item)
                                }
                            }
                        }
                    }
                    TermDataStore.payments = arrayList
                }
            }
        }
        // Saved so the next showCategory can detach it before binding new data.
        tabSelectedListener = listener
        tabLayout.addOnTabSelectedListener(listener)
    }

    //渲染二级分类
    private fun renderSubClasses(list: List<Subclass>?) {
        // A null or empty list hides the subclass row, even when the caller just made it visible.
        rvSubClass.visibility = if (!list.isNullOrEmpty()) View.VISIBLE else View.GONE
        if (subClassAdapter == null) {
            val adapter = SuperAdapter(list, object : ItemViewFactory {
                override fun getLayoutView(viewType: Int): View = SubClassItem(context)
            })
            adapter.apply {
                // 绑定二级分类
                setItemBinder { holder, _, _, t ->
                    (holder.itemView as SubClassItem).bindData(t)
                }
                // Position 0 is always the "view all" entry, so clicking it clears the subclass
                // filter; any other position filters by that item's id.
                setItemClickListener(object : SuperAdapter.ItemClickListener {
                    override fun onItemClick(holder: View?, moduleType: Int, position: Int) {
                        TermDataStore.subclassId = if (position == 0) null else data[position].id
                        // 只有一个元素选中 设置选中
                        data.forEachIndexed { index, o ->
                            o.isChecked = index == position
                        }
                        notifyDataSetChanged()
                        val termFragment =
                                tabAdapter?.currentFragment as? TermFragment ?: return
                        termFragment.refreshTerms()
                    }
                })
            }
            subClassAdapter = adapter
            rvSubClass.adapter = subClassAdapter
        } else {
            subClassAdapter?.setData(list)
        }
    }

    /**
     * Generated when the object is constructed, before createView runs. They serve both as the
     * radio button ids and as the keys in the checked-change handler.
     */
    private val allTermId = View.generateViewId()
    private val freeTermId = View.generateViewId()
    private val paymentTermId = View.generateViewId()


    /**
     * Each radio button gets its own StateListDrawable built the same way, since a drawable's
     * current state belongs to the single view it is drawn in.
     */
    private val allDrawable: StateListDrawable by lazy {
        StateListDrawable().addStates(
            android.R.attr.state_checked, R.drawable.icon_category_filter_checked,
            -android.R.attr.state_checked, R.drawable.icon_category_filter_unchecked
        )
    }


    /**
     * Same checked and unchecked icons as allDrawable, but a separate instance for the "free"
     * button.
     */
    private val freeDrawable: StateListDrawable by lazy {
        StateListDrawable().addStates(
            android.R.attr.state_checked, R.drawable.icon_category_filter_checked,
            -android.R.attr.state_checked, R.drawable.icon_category_filter_unchecked
        )
    }


    /**
     * A separate instance for the "payment" button, for the same reason.
     */
    private val paymentDrawable: StateListDrawable by lazy {
        StateListDrawable().addStates(
            android.R.attr.state_checked, R.drawable.icon_category_filter_checked,
            -android.R.attr.state_checked, R.drawable.icon_category_filter_unchecked
        )
    }


}
