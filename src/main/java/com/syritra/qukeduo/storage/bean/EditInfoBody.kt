/*
 * Carries the six profile fields of an edit request plus two optional notes, with equality and
 * hashing written by hand over the constructor fields.
 */
package com.syritra.qukeduo.storage.bean

class EditInfoBody (
       val nickName: String,
       val realName: String,
       /*sex
        性别
       * */
       val sex: Int,
       val city: String,
       val province: String,
       val photo: String
) {
    /**
     * Mutable and left out of equals, hashCode and toString, so two bodies that differ only here
     * compare equal.
     */
    var remark: String? = null
    var memo: String? = null
    /**
     * Checks the constructor fields in order and returns false at the first mismatch.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is EditInfoBody) return false

        if (nickName != other.nickName) return false
        if (realName != other.realName) return false
        if (sex != other.sex) return false
        if (city != other.city) return false
        if (province != other.province) return false
        return photo == other.photo
    }

    override fun hashCode(): Int {
        var result = nickName.hashCode()
        result = 31 * result + realName.hashCode()
        // sex is already an Int, so it is added directly instead of through hashCode.
        result = 31 * result + sex
        result = 31 * result + city.hashCode()
        result = 31 * result + province.hashCode()
        result = 31 * result + photo.hashCode()
        return result
    }

    override fun toString(): String {
        return "ReqEditInfoBody(nickName=$nickName, realName=$realName, sex=$sex, city=$city, province=$province, photo=$photo)"
    }

}
