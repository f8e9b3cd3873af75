/*
 * Link share holder whose equality, hash and text form depend only on url.
 */
package com.syritra.qukeduo.share.content

class ShareLink {

    private var url: String? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        return other is ShareLink && url == other.url
    }

    /**
     * A null url hashes to 0, so two null-url links match.
     */
    override fun hashCode() = url?.hashCode() ?: 0

    override fun toString(): String {
        return "ShareLink(url=$url)"
    }


}
