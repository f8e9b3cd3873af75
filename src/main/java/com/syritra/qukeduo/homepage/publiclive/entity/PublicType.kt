package com.syritra.qukeduo.homepage.publiclive.entity

import java.io.Serializable

/**
 * Which list PublicActivity shows: today's lives or the public courses. Passed as the
 * key_public_live_type extra; title is the page title.
 */
enum class PublicType(val title: String) : Serializable {
    LiveToday("今日直播"),
    Public("公开课")
}
