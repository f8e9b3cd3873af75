/*
 * Mutable holder for one featured item; each list field starts null and type starts at -1.
 */
package syritra.qukeduo.app.unit.featured.entity

class FeaturedEntity {
    var title: String? = null
    /**
     * -1 matches no FeaturedType value, since those run from 0 to 5.
     */
    var type: Int = -1
    var images: List<Banner>? = null
    var systemTime: String? = null
    var liveToday: List<LiveToday>? = null
    var categoryId: Int? = null
    var categoryList: List<Category>? = null
    var publicList: List<Public>? = null
    var paymentList: List<Payment>? = null
    var otherIndex: Int = -1 //-1表示非others类型 , 其他int表示在"others"数组中的索引
    var otherList: List<Other>? = null


}
