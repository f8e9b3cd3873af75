/*
 * Lists six class states and tells which of them count as Vod.
 */
package syritra.qukeduo.app.unit.myclass.home.respond

enum class HomeClassStatus {
    BeforeVod,
    BackVod,
    BeforeLive,
    Living,
    AfterLive,
    BackLive;

    /**
     * Only BeforeVod and BackVod give true; the else branch makes every other constant, including
     * any added later, give false.
     */
    fun isVod(): Boolean = when(this){
        BeforeVod, BackVod -> true
        else -> false
    }
}
