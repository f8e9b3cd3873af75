package syritra.qukeduo.app.unit.player.voddetail.respond

/**
 * 资料对象
 */
data class LessonDataEntity(
    var id: String,//资料ID（资料ID）
    var createTime: String,//资料创建时间
    var modifyTime: String,//资料修改时间
    var name: String,//资料名称
    var description: String,//资料描述
    var url: String,//资料URL（资料URL）
    var size: Int,//资料大小
    var type: String,//资料后缀名
    var status: Int
)
