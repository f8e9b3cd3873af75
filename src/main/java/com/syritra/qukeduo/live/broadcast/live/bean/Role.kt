/*
 * Maps each participant role to the string code held in role.
 */
package com.syritra.qukeduo.live.broadcast.live.bean

enum class Role(val role: String) {
    /** 老师 */
    Teacher("spadmin"),
    /** 助教 */
    Assistant("admin"),

    /** 学生 */
    Student("user"),

    Host("host")
}
