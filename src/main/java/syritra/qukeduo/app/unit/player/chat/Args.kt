/*
 * Holds an integer status plus an optional nickname and xid that stay null until set.
 */
package syritra.qukeduo.app.unit.player.chat

data class Args(
    val status: Int
) {
    /**
     * Declared in the class body, so these are left out of equals, hashCode, copy and toString.
     */
    var nickname: String? = null
    var xid: Int? = null
}
