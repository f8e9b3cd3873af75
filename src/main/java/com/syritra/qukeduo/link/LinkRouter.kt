/*
 * Turns a link string into a LinkTarget by stripping backslashes, parsing it as an Android Uri and
 * branching in turn on scheme, authority and path segments. resolve is the entry point:
 * resolveScheme sends Qkd-scheme links to resolveAuthority and http or https links to resolveHttp.
 * Both of those can reach resolveFeatured, while only the native authority reaches
 * resolveNativePath. Each unmatched step logs an error and returns LinkTarget.UNKNOWN instead of
 * throwing. getQueryParam and getPathSegment clean and parse a string the same way, so callers can
 * read details from a link the router resolved, and the object keeps no state between calls.
 */
package com.syritra.qukeduo.link

import android.net.Uri
import com.syritra.qukeduo.log.core.Logger

object LinkRouter {

    /**
     * Compared with Uri.scheme in resolveScheme; the enum is private, so only this object uses it.
     */
    private enum class Scheme(val type: String) {
        Qkd(""),
        Https("https"),
        Http("http"),
    }

    /**
     * Each type is compared with Uri.authority: WEB_VIEW, BROWSER and MARKET map straight to a
     * target, NATIVE goes on to path parsing, and TEMP and Link go to resolveFeatured.
     */
    enum class Authority(val type: String) {

        WEB_VIEW("web_view"),
        BROWSER("browser"),
        MARKET("market"),
        NATIVE("native"),

        TEMP(""),
        Link(""),
    }

    /**
     * Each type is compared with the first path segment: HOME, MY_CLASS and PERSONAL in
     * resolveNativePath, and L in resolveFeatured.
     */
    enum class PathRoot(val type: String) {
        HOME("home"),
        MY_CLASS("my_class"),
        PERSONAL("personal"),

        L("")
    }

    /**
     * Each type is compared with the second path segment in resolveNativePath, and the same page
     * name can lead to different targets depending on the root, as VIDEO_PLAYER does under home
     * and my_class.
     */
    enum class PathPage(val type: String) {
        //featured_class
        HOME("home"),
        CATEGORY_TERM_LIST("category_term_list"),
        TERM_DETAIL("term_detail"),
        COMPOSE_DETAIL("compose_detail"),
        TERM_PAY("term_pay"),
        EDIT_ADDRESS("edit_address"),
        VIDEO_PLAYER("video_player"),
        LIVE_PLAYER("live_player"),

        //my_class
        VIDEO_MANAGER("video_manager"),
        VIDEO_DOWNLOADING("video_downloading"),
        VIDEO_COMPLETED("video_completed"),

        //personal
        ORDER_LIST("order_list"),
        PROBLEM("problem"),
        FEEDBACK("feedback"),
        VERSION_MANAGER("version_manager"),
        CONTACT("contact"),
    }


    fun resolve(uri: String): LinkTarget {
        val parsedUri = Uri.parse(uri.replace("\\", ""))
        return resolveScheme(parsedUri)
    }

    /**
     * Any scheme other than the Qkd, https or http types is logged and yields UNKNOWN.
     */
    private fun resolveScheme(uri: Uri): LinkTarget {
        return when (uri.scheme) {
            Scheme.Qkd.type -> {
                resolveAuthority(uri)
            }
            Scheme.Https.type, Scheme.Http.type -> {
                resolveHttp(uri)
            }
            else -> {
                Logger.error("")
                LinkTarget.UNKNOWN
            }
        }
    }

    /**
     * Only reached for the Qkd scheme: three authorities are final targets, native needs the path,
     * and TEMP or Link defer to resolveFeatured.
     */
    private fun resolveAuthority(uri: Uri): LinkTarget {
        return when (uri.authority) {
            Authority.WEB_VIEW.type -> {
                LinkTarget.WEB_VIEW
            }
            Authority.BROWSER.type -> {
                LinkTarget.BROWSER
            }
            Authority.MARKET.type -> {
                LinkTarget.MARKET
            }
            Authority.NATIVE.type -> {
                resolveNativePath(uri)
            }
            Authority.TEMP.type, Authority.Link.type -> {
                resolveFeatured(uri)
            }
            else -> {
                Logger.error("未知Authority")
                LinkTarget.UNKNOWN
            }
        }
    }

    /**
     * For http and https links only the TEMP and Link authorities are recognised; any other
     * authority resolves to UNKNOWN.
     */
    private fun resolveHttp(uri: Uri): LinkTarget {
        return when (uri.authority) {

            Authority.TEMP.type, Authority.Link.type -> {
                resolveFeatured(uri)
            }

            else -> {
                Logger.error("未知Authority")
                LinkTarget.UNKNOWN
            }
        }
    }

    private fun resolveFeatured(uri: Uri): LinkTarget {
        // getOrNull keeps an empty path from throwing, because a null first segment matches no
        // branch and ends in UNKNOWN. Only the L root is recognised, and it yields the
        // featured-class live player whatever segments follow it.
        val pathSegments = uri.pathSegments
        return when (pathSegments.getOrNull(0)) {
            PathRoot.L.type -> {
                LinkTarget.NATIVE_FEATURED_CLASS_LIVE_PLAYER
            }
            else -> {
                Logger.error("未知Function")
                LinkTarget.UNKNOWN
            }
        }
    }

    /**
     * Reads only the first two path segments as root and page, and ignores any further segments,
     * which getPathSegment can read instead. For example, path /my_class/video_player gives
     * NATIVE_MY_CLASS_VIDEO_PLAYER, /home/video_player gives NATIVE_FEATURED_CLASS_VIDEO_PLAYER
     * and /home/home gives NATIVE_HOME.
     */
    private fun resolveNativePath(uri: Uri): LinkTarget {
        val pathSegments = uri.pathSegments
        // A path with fewer than two segments cannot name a page; this size check guards the index
        // lookups below and sends such paths to UNKNOWN.
        if (pathSegments.size >= 2) {
            return when (pathSegments[0]) {
                PathRoot.HOME.type -> when (pathSegments[1]) {
                    PathPage.CATEGORY_TERM_LIST.type -> {
                        LinkTarget.NATIVE_FEATURED_CLASS_CATEGORY_TERM_LIST
                    }
                    PathPage.TERM_DETAIL.type -> {
                        LinkTarget.NATIVE_FEATURED_CLASS_TERM_DETAIL
                    }
                    PathPage.COMPOSE_DETAIL.type -> {
                        LinkTarget.NATIVE_FEATURED_CLASS_COMPOSE_DETAIL
                    }
                    PathPage.TERM_PAY.type -> {
                        LinkTarget.NATIVE_FEATURED_CLASS_TERM_PAY
                    }
                    PathPage.EDIT_ADDRESS.type -> {
                        LinkTarget.NATIVE_FEATURED_CLASS_EDIT_ADDRESS
                    }
                    PathPage.VIDEO_PLAYER.type -> {
                        LinkTarget.NATIVE_FEATURED_CLASS_VIDEO_PLAYER
                    }
                    PathPage.LIVE_PLAYER.type -> {
                        LinkTarget.NATIVE_FEATURED_CLASS_LIVE_PLAYER
                    }
                    PathPage.HOME.type -> {
                        LinkTarget.NATIVE_HOME
                    }
                    else -> {
                        Logger.error("")
                        LinkTarget.UNKNOWN
                    }
                }
                PathRoot.MY_CLASS.type -> when (pathSegments[1]) {
                    PathPage.VIDEO_MANAGER.type -> {
                        LinkTarget.NATIVE_MY_CLASS_VIDEO_MANAGER
                    }
                    PathPage.VIDEO_DOWNLOADING.type -> {
                        LinkTarget.NATIVE_MY_CLASS_VIDEO_DOWNLOADING
                    }
                    PathPage.VIDEO_COMPLETED.type -> {
                        LinkTarget.NATIVE_MY_CLASS_VIDEO_COMPLETED
                    }
                    PathPage.VIDEO_PLAYER.type -> {
                        LinkTarget.NATIVE_MY_CLASS_VIDEO_PLAYER
                    }
                    else -> {
                        Logger.error("")
                        LinkTarget.UNKNOWN
                    }
                }
                PathRoot.PERSONAL.type -> when (pathSegments[1]) {
                    PathPage.ORDER_LIST.type -> {
                        LinkTarget.NATIVE_PERSONAL_ORDER_LIST
                    }
                    PathPage.PROBLEM.type -> {
                        LinkTarget.NATIVE_PERSONAL_PROBLEM
                    }
                    PathPage.FEEDBACK.type -> {
                        LinkTarget.NATIVE_PERSONAL_FEEDBACK
                    }
                    PathPage.VERSION_MANAGER.type -> {
                        LinkTarget.NATIVE_PERSONAL_VERSION_MANAGER
                    }
                    PathPage.CONTACT.type -> {
                        LinkTarget.NATIVE_PERSONAL_CONTACT
                    }
                    else -> {
                        Logger.error("")
                        LinkTarget.UNKNOWN
                    }
                }
                else -> {
                    Logger.error("未知Function")
                    LinkTarget.UNKNOWN
                }
            }
        } else {
            Logger.error("未知Function")
            return LinkTarget.UNKNOWN
        }

    }

    /**
     * Cleans and parses the link as resolve does; a missing key gives an empty string instead of
     * null, so the result is never null.
     */
    fun getQueryParam(url: String, key: String): String {
        val uri = Uri.parse(url.replace("\\", ""))
        return uri.getQueryParameter(key) ?: ""
    }

    /**
     * Position is zero-based over the parsed path segments. For path /l/987, position 1 gives 987,
     * and position 2 is past the end, so it logs an error and returns an empty string. Only the
     * upper bound is checked, so position must not be negative.
     */
    fun getPathSegment(url: String, position: Int): String {
        val uri = Uri.parse(url.replace("\\", ""))
        val pathSegments = uri.pathSegments
        return if (position >= pathSegments.size) {
            Logger.error("查询的path下标越界了")
            ""
        } else {
            pathSegments[position]
        }
    }
}
