/*
 * Checks that LinkRouter maps app links to LinkTarget values and reads their query parameters, for
 * links with JSON-escaped slashes, unknown paths and no path at all.
 */
package com.syritra.qukeduo.link

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** App links as pushes, the promotion guide and H5 pages hand them over (slashes JSON-escaped). */
@RunWith(RobolectricTestRunner::class)
class LinkRouterTest {

    @Test fun escapedNativeLinkResolvesToItsPageAndParameters() {
        // In the source "\\/" becomes a backslash and a slash, so both resolve and getQueryParam
        // must read the escaped form.
        val link = "://native\\/home\\/term_detail?termId=101&cps=3"
        assertEquals(LinkTarget.NATIVE_FEATURED_CLASS_TERM_DETAIL, LinkRouter.resolve(link))
        assertEquals("101", LinkRouter.getQueryParam(link, "termId"))
        assertEquals(LinkTarget.UNKNOWN, LinkRouter.resolve("://native/home/no_such_page"))
    }

    @Test fun aLinkToTheLiveAuthorityWithoutAPathIsUnknown() {
        assertEquals(LinkTarget.UNKNOWN, LinkRouter.resolve("://"))
    }
}
