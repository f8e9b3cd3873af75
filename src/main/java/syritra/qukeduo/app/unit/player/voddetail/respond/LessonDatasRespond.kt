/*
 * Holds one bulk-download URL for all materials and a nullable material list.
 */
package syritra.qukeduo.app.unit.player.voddetail.respond

data class LessonDatasRespond(
    val downloadInformationUrl: String,//插包资料下载URL，一次下载下来
    var informationList: List<LessonDataEntity>?//插包资料对象
)
