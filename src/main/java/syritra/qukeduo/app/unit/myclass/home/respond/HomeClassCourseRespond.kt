/*
 * Data class describing one course: prices, times as strings, learning period, staff, subject and
 * identifiers.
 */
package syritra.qukeduo.app.unit.myclass.home.respond

/**
 * Generated equals, hashCode and copy use all twenty-one constructor properties; subject alone may
 * be null, and every time value stays an unparsed string.
 */
data class HomeClassCourseRespond(
    val applePrice: Int,
    val beginTime: String,
    val bigbayUrl: String,
    val courseId: String,
    val endTime: String,
    val expiryDay: Int,
    val image: String,
    val learningPeriod: HomeClassLearningPeriod,
    val lessonCount: Int,
    val needAddress: Int,
    val openDay: String,
    val originalPrice: Int,
    val payType: Int,
    val price: Int,
    val productId: String,
    val slogan: String,
    val staffList: List<HomeClassStaff>,
    val subjectTitle: String,
    val termId: String,
    val title: String,
    val subject: HomeClassSubject?
)
