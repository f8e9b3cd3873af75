/*
 * Profile-edit request body; birthday and phone are set after construction and so fall outside
 * equals, hashCode and copy.
 */
package syritra.qukeduo.app.unit.editinfo

data class ReqEditInfoBody(
        val nickName: String,
        val realName: String,
        val sex: Int,
        val city: String,
        val province: String,
        val photo: String
){

    var birthday: String? = null

    var phone:String? = null

}
