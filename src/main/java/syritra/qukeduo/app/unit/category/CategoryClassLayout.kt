/*
 * Builds and drives a category screen: a tab row of subjects, a horizontal row of subclass chips,
 * an all/free/payment radio row and a pager holding one TermFragment per tab. createView must run
 * first, because it assigns the lateinit views and context that showClassList and its helpers use.
 * showClassList takes a CategoryRespond, resets the shared CategoryController filters, rebuilds
 * the pages and picks which rows to show from the subject count. Tab selections, chip clicks and
 * radio checks all write their filter into CategoryController. Chip clicks and radio checks then
 * ask the current TermFragment to refresh its list.
 */
package syritra.qukeduo.app.unit.category

import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.StateListDrawable
import android.view.View
import android.widget.LinearLayout
import android.widget.RadioGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import common.ui.kit.adapter.ItemViewFactory
import app.base.ViewFactory
import common.ui.kit.ext.addStates
import common.ui.kit.ext.setGone
import common.ui.kit.ext.setVisible
import common.ui.kit.ext.str
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.custom.customView
import org.jetbrains.anko.dip
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.radioButton
import org.jetbrains.anko.radioGroup
import org.jetbrains.anko.rightPadding
import org.jetbrains.anko.topPadding
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent
import syritra.qukeduo.app.R
import syritra.qukeduo.app.adapter.SuperAdapter
import syritra.qukeduo.app.adapter.SuperViewHolder
import syritra.qukeduo.app.base.BaseItemDecoration
import syritra.qukeduo.app.unit.category.term.CategoryController
import syritra.qukeduo.app.unit.category.term.TermFragment
import syritra.qukeduo.app.unit.featured.entity.Payment
import syritra.qukeduo.app.unit.main.TabAdapter
import syritra.qukeduo.app.view.NoScrollViewPager
import syritra.qukeduo.app.view.card.TermCard
import syritra.qukeduo.app.view.category.CategoryTabLayout
import theme.ColorTheme

class CategoryClassLayout : ViewFactory() {

    /**
     * Created on the first showClassList call that shows subclasses. Later calls only swap its
     * data, so the click listener bound to it is kept.
     */
    private var subClassListAdapter: SuperAdapter<Subclass>? = null
    private var categoryAdapter: TabAdapter? = null
    /**
     * Holds the listener added most recently, so onTabSelected can remove it before adding a new
     * one. Without this, each showClassList call would stack one more listener on the same tab
     * layout.
     */
    private var tabSelectedListener: TabLayout.OnTabSelectedListener? = null

    lateinit var refreshLayout: SmartRefreshLayout
    private lateinit var context: Context
    private lateinit var radioGroup: RadioGroup
    private lateinit var viewPager: NoScrollViewPager
    private lateinit var tabLayout: CategoryTabLayout
    private lateinit var rvSubClass: RecyclerView

    /**
     * Each radio button gets its own StateListDrawable instance. A drawable keeps its current
     * state, so one instance shared across buttons would show the same checked look on all of
     * them.
     */
    private val allDrawable by lazy {
        StateListDrawable().addStates(
                android.R.attr.state_checked, R.drawable.slt_category_all_selected,
                -android.R.attr.state_checked, R.drawable.slt_category_all_not_selected
        )
    }

    private val freeDrawable by lazy {
        StateListDrawable().addStates(
                android.R.attr.state_checked, R.drawable.slt_category_all_selected,
                -android.R.attr.state_checked, R.drawable.slt_category_all_not_selected
        )
    }

    private val paymentDrawable by lazy {
        StateListDrawable().addStates(
                android.R.attr.state_checked, R.drawable.slt_category_all_selected,
                -android.R.attr.state_checked, R.drawable.slt_category_all_not_selected
        )
    }

    /**
     * Generated ids are unique within the app process. The radio group's change listener matches
     * checkId against them to pick the TermType.
     */
    private val allId: Int = View.generateViewId()
    private val freeId: Int = View.generateViewId()
    private val paymentId: Int = View.generateViewId()

    /**
     * Does nothing if either argument is null. Otherwise it resets the subject, subclass and type
     * filters and loads the full payment list before any page is built.
     */
    fun showClassList(manager: FragmentManager?, respond: CategoryRespond?) {
        if (manager == null || respond == null) return
        CategoryController.run {
            this.setSubjectId(null)
            this.subClassId = null
            this.setPaymentList(respond.list)
            this.setType(TermType.All)
        }
        // One TermFragment is built per entry, including the leading entry. Page i therefore lines
        // up with subjectList[i] and with tab position i.
        val fragments = mutableListOf<Fragment>()

        //subject ----------------------------------------------------------------------------------
        val subjectList = respond.subjectList.toMutableList()
        // leading "view all" entry
        subjectList.add(0, Subject(null, null, subjectList.str(2131689704), -1))

        val titles = mutableListOf<String>()

        subjectList.forEach {
            fragments.add(TermFragment())
            titles.add(it.title)
        }

        //ViewPager adapter ------------------------------------------------------------------------
        if (categoryAdapter == null) {
            categoryAdapter = TabAdapter(manager, fragments, titles)
            viewPager.adapter = categoryAdapter
            tabLayout.setupWithViewPager(viewPager)
        } else {
            // On a refresh the pager goes back to the first page and "all" is checked again. The
            // radio change listener then sets TermType.All, but only if the current fragment is a
            // TermFragment.
            viewPager.currentItem = 0
            radioGroup.check(allId)
            categoryAdapter?.let {
                it.setFragmentList(fragments)
                it.setTitleList(titles)
                it.notifyDataSetChanged()
            }
        }
        // Every page stays alive when off screen. Switching tabs therefore never recreates a
        // TermFragment.
        viewPager.offscreenPageLimit = titles.size

        //TabLayout --------------------------------------------------------------------------------
        tabLayout.isSubShow(titles)
        /**
         * 只有一个 All 显示 all 和 subClass
         * 所有的显示 tabLayout
         * 两个切所有的 显示
         */
        when (subjectList.size - 1) {
            // The value switched on is the number of real subjects, not counting the leading
            // entry. With 0, both the tabs and the chips are hidden.
            0 -> {
                tabLayout.setGone()
                rvSubClass.setGone()
            }
            // With 1 subject the tab row is hidden, and that subject's subclasses show straight
            // away as chips behind a checked leading chip. If the subject has no subclasses, the
            // chip row stays hidden.
            1 -> {
                tabLayout.setGone()
                val list = subjectList[1].dataList
                if (list.isNullOrEmpty()) {
                    rvSubClass.setGone()
                } else {
                    rvSubClass.setVisible()
                    val newList = list.toMutableList()
                    newList.add(0, Subclass(-1, newList.str(2131689704), -1, true))
                    showSubClass(newList)
                }
            }
            else -> {
                // With 2 or more subjects the tabs are shown, and the chips appear only after a
                // tab other than the first is selected. Example: 3 subjects give a list of size 4,
                // so this branch runs.
                tabLayout.setVisible()
                rvSubClass.setGone()
                onTabSelected(respond.list, subjectList)
            }
        }
    }

    /**
     * Registers the single tab listener that turns a tab position into CategoryController filters.
     * Both lists are captured, so each tab selection reads the data from the latest showClassList
     * call.
     */
    private fun onTabSelected(payments: MutableList<Payment>, subjectList: MutableList<Subject>) {
        tabSelectedListener?.let { tabLayout.removeOnTabSelectedListener(it) }
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {}
            override fun onTabUnselected(tab: TabLayout.Tab?) {}
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // Position 0 is the leading entry. It clears the subject and subclass filters,
                // hides the chips and restores the unfiltered payment list.
                if ((tab?.position ?: 0) == 0) {
                    rvSubClass.setGone()//全部清空
                    CategoryController.run {
                        this.setSubjectId(null)
                        this.subClassId = null
                        this.setPaymentList(payments)
                    }
                    return
                }

                rvSubClass.setVisible()
                // toMutableList copies only the list, not its elements. Clearing isChecked below
                // therefore changes the Subclass objects held in the subject's own dataList, so a
                // chip left checked earlier shows unchecked again.
                val list = subjectList[tab?.position ?: 0].dataList?.toMutableList()
                list?.let {
                    val default = it.firstOrNull { subClass -> subClass.isChecked }
                    default?.isChecked = false
                    it.add(0, Subclass(null, it.str(2131689704), -1, true))
                }
                showSubClass(list)
                CategoryController.run {
                    this.setSubjectId(subjectList[tab?.position ?: 0].id)//过滤 subject
                    this.subClassId = null

                    //过滤 payments ---- subjects
                    val choosePayments = arrayListOf<Payment>()
                    for (payment in payments) {

                        // Term products match when their single subject id equals the tab's
                        // subject id. Compose products match when any of their subjects does, and
                        // every other product type is dropped. Example: a Compose payment with
                        // subjects 4 and 7 is kept on the tab for subject 7.
                        val isChoose = when (payment.productType) {
                            TermCard.ProductType.Term.type -> {
                                payment.subject?.id == subjectList[tab?.position ?: 0].id
                            }
                            TermCard.ProductType.Compose.type -> {
                                payment.subjects?.any { it.id == subjectList[tab?.position
                                        ?: 0].id } == true
                            }
                            else -> false
                        }
                        if (isChoose) choosePayments.add(payment)
                    }
                    this.setPaymentList(choosePayments)
                }
            }
        }.also { tabSelectedListener = it })
    }

    /**
     * Hides the chip row for a null or empty list and shows it otherwise.
     */
    private fun showSubClass(list: MutableList<Subclass>?) {
        rvSubClass.visibility = if (list.isNullOrEmpty()) View.GONE else View.VISIBLE
        if (subClassListAdapter == null) {
            subClassListAdapter = SuperAdapter<Subclass>(list, object : ItemViewFactory {
                override fun getLayoutView(type: Int): SubClassItem {
                    return SubClassItem(context)
                }
            }).apply {
                setOnItemBindDataListener(object : SuperAdapter.OnItemBindDataListener<Subclass> {
                    override fun onItemBindData(holder: SuperViewHolder, type: Int, position: Int, t: Subclass) {
                        (holder.itemView as SubClassItem).bindData(t)
                    }
                })
                setOnItemClickListener(object : SuperAdapter.OnItemClickListener {
                    override fun onItemClick(view: View?, viewType: Int, position: Int) {
                        // Chip 0 is the leading entry and clears the subclass filter; any other
                        // chip filters by its own id. The checked flags are then rewritten so that
                        // exactly the clicked chip is checked.
                        CategoryController.subClassId = if (position == 0) null else this@apply.data[position].id
                        this@apply.data.forEachIndexed { index, subClass ->
                            subClass.isChecked = index == position
                        }
                        notifyDataSetChanged()
                        (categoryAdapter?.currentFragment as? TermFragment)?.notifyTermList()
                    }
                })
            }
            rvSubClass.adapter = subClassListAdapter
        } else {
            subClassListAdapter?.data = list
        }
    }

    /**
     * Stores the context so that SubClassItem views can be created later from showSubClass.
     */
    override fun createView(context: Context): View {
        this@CategoryClassLayout.context = context
        refreshLayout = context.customView<SmartRefreshLayout> {
            // Pull-to-refresh is turned off. The layout stays public so other code can use it.
            setEnableRefresh(false)

            verticalLayout {
                backgroundColor = ColorTheme.backgroundColor()
                layoutParams = LinearLayout.LayoutParams(matchParent, matchParent)

                tabLayout = customView<CategoryTabLayout> {
                    layoutParams = LinearLayout.LayoutParams(wrapContent, wrapContent).apply {
                        leftMargin = dip(25)
                    }
                }

                rvSubClass = customView<RecyclerView> {
                    layoutParams = LinearLayout.LayoutParams(wrapContent, wrapContent).apply {
                        topMargin = dip(7)
                        leftMargin = dip(20)
                    }
                    overScrollMode = RecyclerView.OVER_SCROLL_NEVER
                    layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                    // Puts a 20dp gap to the right of every chip and no offset on the other sides.
                    addItemDecoration(object : BaseItemDecoration() {
                        override fun getAdapterItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                            outRect.set(dip(0), dip(0), dip(20), dip(0))
                        }
                    })
                }

                radioGroup = radioGroup {
                    orientation = LinearLayout.HORIZONTAL
                    // Ignored unless the current page is a TermFragment. Ids other than the three
                    // generated ones change no filter, but notifyTermList still runs.
                    setOnCheckedChangeListener { _, checkId ->
                        (categoryAdapter?.currentFragment as? TermFragment)?.run {
                            CategoryController.run {
                                when (checkId) {
                                    allId -> this.setType(TermType.All)
                                    freeId -> this.setType(TermType.Free)
                                    paymentId -> this.setType(TermType.Payment)
                                    else -> {
                                    }
                                }
                            }
                            notifyTermList()
                        }
                    }
                    // Starts checked, matching the TermType.All that showClassList sets.
                    radioButton {
                        id = allId
                        isChecked = true
                        textSize = 11f
                        text = str(R.string.all)
                        buttonDrawable = allDrawable
                        rightPadding = dip(4)
                        topPadding = dip(3)
                    }
                    radioButton {
                        id = freeId
                        textSize = 11f
                        text = str(R.string.free)
                        buttonDrawable = freeDrawable
                        rightPadding = dip(4)
                        topPadding = dip(3)
                    }.lparams {
                        leftMargin = dip(19)
                    }
                    radioButton {
                        id = paymentId
                        textSize = 11f
                        text = str(R.string.payment)
                        buttonDrawable = paymentDrawable
                        rightPadding = dip(4)
                        topPadding = dip(3)
                    }.lparams {
                        leftMargin = dip(19)
                    }
                }.lparams {
                    leftMargin = dip(30)
                    topMargin = dip(10)
                    bottomMargin = dip(12)
                }

                viewPager = customView<NoScrollViewPager> {
                    // The pager gets a generated id. Fragment pager adapters need their container
                    // to have an id when they add their fragments.
                    id = View.generateViewId()
                    noScroll = true
                }.lparams {
                    width = matchParent
                    // Height 0 with weight 1 lets the pager take the vertical space that the rows
                    // above it leave over.
                    height = 0
                    weight = 1f
                }
            }
        }

        return refreshLayout
    }

}
