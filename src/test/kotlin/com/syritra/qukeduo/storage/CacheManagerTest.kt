package com.syritra.qukeduo.storage

import com.syritra.qukeduo.storage.bean.User
import com.syritra.qukeduo.storage.user.UserCache
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The app's key-value cache: the signed-in user the login screens save and log-out clears. */
@RunWith(RobolectricTestRunner::class)
class CacheManagerTest {

    private fun cachedUser() =
        listOf(UserCache.getId(), UserCache.nickName, UserCache.phone, UserCache.getSex(), UserCache.birthday)

    @Test fun savedUserIsKeptUntilCleared() {
        UserCache.saveUser(User(true, "2000-05-01", 1, "", "2024-01-01 10:00:00", "北京", 10001, "小明",
            "13800000001", "/media/image/avatar_10001.png", "北京", "王小明", 0, 1))
        assertEquals(listOf(10001, "小明", "13800000001", 1, "2000-05-01"), cachedUser())
        UserCache.clear()
        assertEquals(listOf(-1, "", "", -1, ""), cachedUser())
    }

    /** The players read their last picture quality this way before one is ever chosen. */
    @Test fun unsetKeyReadsAsTheGivenDefault() {
        assertEquals("SD", CacheManager.getString("never_set_quality_key", "SD"))
    }

    @Test fun textReadAsNumberGivesTheDefault() {
        CacheManager.putString("text_then_number_key", "abc")
        assertEquals(7, CacheManager.getInt("text_then_number_key", 7))
    }
}
