/*
 * Persists a user's profile fields through CacheManager, one fixed sp_user_ key per field. The
 * nullable String properties store "" for null and read "" when the key is missing, so their
 * getters never return null. Int fields replace null with a sentinel: 3 for sex and -1 for the
 * others. saveUser and saveEditInfo copy a whole User or EditInfoBody into these keys, and clear
 * overwrites each key with a blank value instead of removing it.
 */
package com.syritra.qukeduo.storage.user

import com.syritra.qukeduo.storage.CacheManager
import com.syritra.qukeduo.storage.bean.EditInfoBody
import com.syritra.qukeduo.storage.bean.User

object UserCache {
    fun setRole(role: Int?) {
        // A null role is stored as -1, the same value clear writes.
        CacheManager.putInt("sp_user_role", role ?: -1)
    }

    var nickName: String?
        get() = CacheManager.getString("sp_user_nickname", "")
        set(value) {
            CacheManager.putString("sp_user_nickname", value ?: "")
        }

    fun setSex(sex: Int?) {
        // A null sex and a missing key both map to 3, so getSex cannot tell the two cases apart.
        CacheManager.putInt("sp_user_sex", sex ?: 3)
    }

    fun getSex(): Int {
        return CacheManager.getInt("sp_user_sex", 3)
    }

    var channelExt: String?
        get() = CacheManager.getString("sp_user_channelExt", "")
        set(value) {
            CacheManager.putString("sp_user_channelExt", value ?: "")
        }

    var channelTime: String?
        get() = CacheManager.getString("sp_user_channelTime", "")
        set(value) {
            CacheManager.putString("sp_user_channelTime", value ?: "")
        }

    fun setChannel(channel: Int?) {
        CacheManager.putInt("sp_user_channel", channel ?: -1)
    }

    fun getChannel(): Int {
        return CacheManager.getInt("sp_user_channel", -1)
    }

    var photo: String?
        get() = CacheManager.getString("sp_user_photo", "")
        set(value) {
            CacheManager.putString("sp_user_photo", value ?: "")
        }

    fun setId(id: Int?) {
        CacheManager.putInt("sp_user_id", id ?: -1)
    }

    fun getId(): Int {
        return CacheManager.getInt("sp_user_id", -1)
    }

    var realName: String?
        get() = CacheManager.getString("sp_user_realName", "")
        set(value) {
            CacheManager.putString("sp_user_realName", value ?: "")
        }

    var city: String?
        get() = CacheManager.getString("sp_user_city", "")
        set(value) {
            CacheManager.putString("sp_user_city", value ?: "")
        }

    var province: String?
        get() = CacheManager.getString("sp_user_province", "")
        set(value) {
            CacheManager.putString("sp_user_province", value ?: "")
        }

    var birthday: String?
        get() = CacheManager.getString("sp_user_birthday", "")
        set(value) {
            CacheManager.putString("sp_user_birthday", value ?: "")
        }

    var phone: String?
        get() = CacheManager.getString("sp_user_phone", "")
        set(value) {
            CacheManager.putString("sp_user_phone", value ?: "")
        }

    fun saveUser(userInfo: User) {
        setRole(userInfo.role)
        nickName = userInfo.nickName
        setSex(userInfo.sex)
        channelExt = userInfo.channelExt
        channelTime = userInfo.channelTime
        setChannel(userInfo.channel)
        photo = userInfo.photo
        setId(userInfo.id)
        // birthday is written only when non-null, so a null keeps the previously cached value
        // while every other field is overwritten.
        userInfo.birthday?.let {
            birthday = it
        }
        city = userInfo.city
        province = userInfo.province
        photo = userInfo.photo
        realName = userInfo.realName
        phone = userInfo.phone
    }

    fun saveEditInfo(editInfo: EditInfoBody) {
        nickName = editInfo.nickName
        realName = editInfo.realName
        setSex(editInfo.sex)
        city = editInfo.city
        province = editInfo.province
        // remark fills the birthday key and memo fills the phone key; a null remark leaves the
        // cached birthday as it was.
        editInfo.remark?.let {
            birthday = it
        }
        photo = editInfo.photo
        phone = editInfo.memo
    }

    fun clear() {
        // Keys are overwritten rather than removed, so afterwards getId and getChannel return -1,
        // and getSex also returns -1 rather than its default 3.
        setRole(-1)
        nickName = ""
        setSex(-1)
        channelExt = ""
        channelTime = ""
        setChannel(-1)
        photo = ""
        setId(-1)
        birthday = ""
        phone = ""
        city = ""
        province = ""
        photo = ""
        realName = ""
    }
}
