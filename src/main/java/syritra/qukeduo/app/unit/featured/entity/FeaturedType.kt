/*
 * Pairs each featured-screen module with a numeric type code and a module key string.
 */
package syritra.qukeduo.app.unit.featured.entity

/**
 * 精选界面模块
 */
enum class FeaturedType(var type: Int, val module: String) {
    Banner(0, "banner"),
    LiveToday(1, "live_today"),
    CategoryList(2, "category"),
    PublicClass(3, "public"),
    PaymentClass(4, "payment"),
    Others(5, "other_")
}
