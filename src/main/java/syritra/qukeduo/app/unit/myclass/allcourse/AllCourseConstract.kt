/*
 * Declares the contract between the course list screen and its presenter. The view reports the
 * selected filter, receives replacement or appended list data, error states and the end of
 * refreshing. The presenter reacts to pull-to-refresh, load-more, filter switches and typed course
 * loads.
 */
package syritra.qukeduo.app.unit.myclass.allcourse

import app.base.Lifecycle2
import app.base.PresenterView
import syritra.qukeduo.app.client.entity.ErrorEntity

interface AllCourseConstract {

    interface View : PresenterView<AllCourseConstract.Presenter> {

        /** 获取当前筛选条件 */
        fun getCurrentFilter(): Int

        /** 设置列表数据 */
        fun setListDatas(datas: List<Any>)

        /** 追加列表数据 */
        fun appendListDatas(datas: List<Any>)

        /** 请求数据错误，展示错误界面，可根据具体错误码展示不同错误视图 */
        fun showLoadError(error: ErrorEntity)

        /** 显示Loading动画 */
        fun showLoadingView()

        /** 请求数据完毕，结束下拉刷新 */
        fun finishRefresh()
    }

    interface Presenter : Lifecycle2 {

        /** 下拉刷新 */
        fun pullToRefresh()

        /** 上拉加载更多 */
        fun loadMoreData()

        /** 切换筛选状态 */
        fun switchFilter()

        /** 根据特定筛选项加载指定课程 */
        fun loadCourses(type: Int)
    }

}
