/*
 * Defines the calls a web page can make into native code, pairing each action with the method-name
 * string that identifies it. All the strings are distinct, so any name matches at most one
 * constant.
 */
package syritra.qukeduo.app.unit.webview

//js调用native的method
enum class JSCallNativeMethod(val method: String) {
    /*
    * 设置分享信息
    * */
    Share("requestSetShare"),

    /*
   * 返回上一级界面
   *
   *
   * */
    Back("requestBack"),

    /*
   * 跳转界面
   *
   * */
    Navigate("navigate"),

    /*
   *  登录
   *
   * */
    Login("requestLogin"),

    /*
   *  获取用户信息
   * */
    GetUserInfo("requestUserInfo"),


    /*
   * 设置收货地址
   *
   * */
    SetAddress("requestSetAddress"),

    /**
     * The prefix "request" is not a fixed rule: Navigate uses a bare name.
     */
    TermDetail("requestTermDetail"),



    SetPhone("requestSetPhone"),


    /*
    *设置标题
    * */
    SetTitle("requestSetTitle"),


    /*
    * 退出登录
    * */
    Logout("requestLogout"),

    /*
    * 关闭页面
    * */
    Close("requestClose"),

    /**
     * 点击弹出分享
     */
    SimpleShare("requestShareOpen"),

    /**
     * 客户行为埋点
     */
    RequestBuried("requestBuried"),

    /**
     * 设置导航栏分享按钮
     */
    RequestSetNavShare("requestSetNavShare")
}
