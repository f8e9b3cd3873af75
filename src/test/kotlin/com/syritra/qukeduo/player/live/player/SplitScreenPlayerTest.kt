/*
 * Opens the split-screen live page for live 5011 through the router with player type 4, and drives
 * it with a CC teacher socket. openRoom runs before each test in a fixed order. It signs in, opens
 * the page and waits for the document view. Only then does it connect the teacher and publish the
 * stream, waiting until the page reports STARING. The tests read the chat list's last row, the
 * notice popup and the pushed course card.
 */
package com.syritra.qukeduo.player.live.player

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import com.bokecc.sdk.mobile.live.widget.DocView
import com.bokecc.socket.client.IO
import com.bokecc.socket.client.Socket
import com.syritra.qukeduo.basebusiness.unit.utils.PlayerPageRouter
import com.syritra.qukeduo.biz.vod.VodRobot
import com.syritra.qukeduo.player.live.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import syritra.qukeduo.app.testing.TestServer
import syritra.qukeduo.app.testing.idleUntil
import syritra.qukeduo.app.testing.shows
import syritra.qukeduo.app.testing.signInSeededUser
import syritra.qukeduo.app.testing.tap
import syritra.qukeduo.app.testing.startedIntent
import syritra.qukeduo.app.testing.open

/**
 * The split-screen live room, as PlayerPageRouter opens it for a live of player type 4: the room
 * of live 5011 (CC) with its document and video, the chat both ways, the teacher's notices,
 * room-wide mute, the end of the stream and the pushed course.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h800dp")
class SplitScreenPlayerTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun server() {
            TestServer.start()
        }
    }

    /**
     * Both are set anew by openRoom before each test.
     */
    private lateinit var page: SplitScreenPlayerActivity
    private lateinit var teacher: Socket

    @Before
    fun openRoom() {
        VodRobot.startLikeNApplication()
        signInSeededUser()
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        PlayerPageRouter.get(host).openTermLive("5011", "101", 4)
        page = open<SplitScreenPlayerActivity>(startedIntent()).get()
        // The document view must be mounted in the PPT container before the teacher joins.
        idleUntil { page.findViewById<ViewGroup>(R.id.ppt_container_fl).getChildAt(0) is DocView }
        teacher = IO.socket("room://cc/cc-room-5011?viewerid=t1&viewername=王老师&userrole=publisher", IO.Options()).connect()
        teacher.emit("publish_stream", "")
        // Every test starts from the STARING state reached after the teacher publishes.
        idleUntil { page.liveState == PlayerFragment.PlayerState.STARING }
    }

    @After
    fun leave() {
        teacher.disconnect()
    }

    /**
     * Returns the last row's text. If the list is empty or the last child is not a TextView, the
     * null text turns into the string "null".
     */
    private fun lastChat(): String {
        val list = page.findViewById<ViewGroup>(R.id.split_chat_rv)
        return (list.getChildAt(list.childCount - 1) as? TextView)?.text.toString()
    }

    @Test
    fun theRoomShowsItsLessonAndCarriesTheChat() {
        assertTrue(page.shows("打招呼的十种说法"))

        teacher.emit("chat_message", "同学们好")
        // Teacher rows show the sender's name before the message.
        idleUntil { lastChat().endsWith("王老师：同学们好") }

        val input = page.findViewById<EditText>(R.id.split_chat_et)
        input.setText("老师好")
        // Sending through the editor action must post the row and clear the input, as checked
        // below.
        input.onEditorAction(EditorInfo.IME_ACTION_SEND)
        // The user's own row is matched by its suffix only.
        idleUntil { lastChat().endsWith("：老师好") }
        assertEquals("", input.text.toString())

        // The ban is sent as a raw JSON string with mode 2. Its notice becomes the whole last row.
        teacher.emit("ban_chat", "{\"mode\":2}")
        idleUntil { lastChat() == "老师开启了全员禁言" }

        teacher.emit("end_stream", "")
        idleUntil { page.shows("直播已结束") }
    }

    @Test
    fun noticesListAndThePushedCourseOpensItsDetail() {
        // A broadcast must show in the chat and also in the notice popup opened from its tab.
        teacher.emit("broadcast_msg", "{\"content\":\"下节课改到周五\"}")
        idleUntil { lastChat().endsWith("下节课改到周五") }
        page.tap("公告")
        val notices = shadowOf(page.application).latestPopupWindow.contentView
        idleUntil { notices.findViewById<TextView>(R.id.notice_content_tv)?.text.toString() == "下节课改到周五" }

        // The viewer has not paid for course 101: the push of course 201 shows its card.
        val push = "{\"cmd\":\"buyTerm\",\"params\":{\"termId\":\"201\",\"title\":\"商务英语进阶\",\"image\":\"\",\"cps\":11," +
            "\"lessonCount\":12,\"originalPrice\":39900,\"price\":19900,\"remainNum\":20,\"remainTime\":600," +
            "\"windowShowType\":1,\"adShowType\":1,\"jumpType\":\"native\",\"jumpUrl\":\"\"}}"
        // Unlike PlayerActivityTest's push, cmd and params are already one string here, wrapped
        // once in the message field.
        teacher.emit("custom_message", org.json.JSONObject().put("message", push).toString())
        idleUntil { page.findViewById<View>(R.id.split_ad_ll).isShown && page.lessonPushDialog.isDialogShowing() }
        assertTrue(page.shows("商务英语进阶"))
        page.findViewById<View>(R.id.split_ad_ll).performClick()
        // Clicking the card must open the detail of term 201.
        assertEquals("201", startedIntent().getStringExtra("key_termDetail_termId"))
    }
}
