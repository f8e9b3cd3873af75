/*
 * Covers a lesson's course material, previewed from its detail page, and the slides download. The
 * detail page is opened by its route with term and lesson ids, and the tap on a material is
 * followed through the intent it starts into FilePreview. The materials list is also fed the rows
 * made from a reply without a download link. PptDownloader runs on its own against a file on the
 * test server. The class has its own Robolectric sandbox, and before each test VodRobot's start
 * steps run and the user signs in.
 */
package com.syritra.qukeduo.biz.vod

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.syritra.qukeduo.core.listview.ClassTypeAdapter
import com.syritra.qukeduo.biz.vod.voddetail.VodDetailActivity
import com.syritra.qukeduo.network.download.PptDownloader
import com.tencent.tbs.reader.TbsReaderView
import dev.zalvilin.app.tool.qkd.file.preview.FilePreview
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import syritra.qukeduo.app.testing.TestServer
import syritra.qukeduo.app.testing.idleUntil
import syritra.qukeduo.app.testing.shows
import syritra.qukeduo.app.testing.signInSeededUser
import syritra.qukeduo.app.testing.tap
import syritra.qukeduo.app.testing.views
import java.io.File
import java.net.URL
import syritra.qukeduo.app.testing.startedIntent
import syritra.qukeduo.app.testing.route
import syritra.qukeduo.app.testing.open

/** A lesson's course material, previewed from its page; the slides download of the live room. */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["vodtest.materials"]) // a sandbox of its own: see VodRobot.OWN_PROCESS
class LessonMaterialsTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun server() {
            // Started once for the class, before its first test.
            TestServer.start()
        }
    }

    @Before
    fun start() {
        // Sets up the database, activity tracking and a Wi-Fi network for each test.
        VodRobot.startLikeNApplication()
        signInSeededUser()
    }

    @Test
    fun aMaterialOpensInThePreview() {
        // The route carries termId 201 and lessonId 2011 as string extras, as the router passes
        // them to the page.
        val page = open<VodDetailActivity>(route("/vod/pager/lessonvod") {
            withString("termId", "201").withString("lessonId", "2011")
        }).get()
        idleUntil { page.shows("第一课笔记") }
        page.tap("第一课笔记")
        val preview = open<FilePreview>(startedIntent()).get()
        // The file is fetched from the server and shown in the reader.
        idleUntil { views(preview.window.decorView).any { it is TbsReaderView } }
        // The loading view is gone once the reader shows the file.
        assertEquals(View.GONE, preview.findViewById<View>(R.id.loading).visibility)
        assertEquals("第一课笔记", preview.findViewById<android.widget.TextView>(R.id.nav_title).text.toString())
    }

    @Test
    fun materialsWithoutADownloadLinkStillShow() {
        val page = open<VodDetailActivity>(route("/vod/pager/lessonvod") {
            withString("termId", "201").withString("lessonId", "2011")
        }).get()
        idleUntil { page.shows("第一课笔记") }
        // The rows the page makes when the reply has no download link: the count, then null.
        (page.findViewById<RecyclerView>(R.id.view_datas_list).adapter as ClassTypeAdapter).setData(listOf(0, null))
        // The count row renders as zero, and the null row does not stop the list from showing.
        idleUntil { page.shows("共0个资料") }
    }

    @Test
    fun theSlidesDownloadSavesTheServersFile() {
        // The URL of the slides file for term 201, on the test server.
        val url = TestServer.start().baseUrl() + "/media/term/201.pdf"
        var saved: String? = null
        PptDownloader().apply {
            // onSuccess receives the path of the saved file.
            onSuccess = { saved = it }
            download(url)
        }
        idleUntil { saved != null }
        // The saved file must match, byte for byte, what a direct fetch of the same URL returns.
        assertArrayEquals(URL(url).readBytes(), File(saved!!).readBytes())
    }
}
