// Stand-in for SmartRefreshLayout 1.x (not served by the registry): the layout's states under
// their 1.x type, one for each state of the served 2.x layout, same names.
package com.scwang.smartrefresh.layout.constant;

public enum RefreshState {
    None,
    PullDownToRefresh, PullUpToLoad,
    PullDownCanceled, PullUpCanceled,
    ReleaseToRefresh, ReleaseToLoad, ReleaseToTwoLevel,
    TwoLevelReleased, RefreshReleased, LoadReleased,
    Refreshing, Loading, TwoLevel,
    RefreshFinish, LoadFinish, TwoLevelFinish
}
