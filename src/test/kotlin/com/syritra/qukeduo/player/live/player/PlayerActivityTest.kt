/*
 * Drives the live room page under Robolectric for both vendor rooms. For the CC room the test acts
 * as the teacher over a socket; for the HT room it emits packets through SocketManager. Each test
 * signs in, connects the teacher and opens a room through PlayerPageRouter. room then waits until
 * the fragment has a share URL and its line list before anything is tapped. Helpers push custom
 * commands, post teacher messages, ban or unban everyone, rotate the page and tap through the
 * window. Tests that rotate switch back to portrait at their end.
 */
package com.syritra.qukeduo.player.live.player

import android.app.Activity
import android.content.Intent
import android.os.Environment
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.drawToBitmap
import com.bokecc.socket.client.IO
import com.syritra.qukeduo.basebusiness.unit.utils.PlayerPageRouter
import com.syritra.qukeduo.biz.vod.VodRobot
import com.syritra.qukeduo.player.live.chat.ChatFragment
import com.syritra.qukeduo.player.live.view.DraggableLiveBall
import com.syritra.qukeduo.player.live.view.lottery.LotteryDialog
import com.syritra.qukeduo.share.dialog.SimpleShareDialog
import com.syritra.qukeduo.storage.CacheManager
import com.syritra.qukeduo.storage.user.UserCache
import com.zalrerex.sdk.socket.SocketManager
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import syritra.qukeduo.app.testing.TestServer
import syritra.qukeduo.app.testing.findText
import syritra.qukeduo.app.testing.idleUntil
import syritra.qukeduo.app.testing.open
import syritra.qukeduo.app.testing.shows
import syritra.qukeduo.app.testing.signInSeededUser
import syritra.qukeduo.app.testing.startedIntent
import syritra.qukeduo.app.testing.tap
import syritra.qukeduo.app.testing.views
import java.io.File

/**
 * The live room (PlayerActivity) as PlayerPageRouter opens it, for each vendor: live 5011 in a CC
 * room, live 5012 in an HT room, with the test playing the teacher (CC) or the room's server (HT).
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h800dp")
class PlayerActivityTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun server() {
            TestServer.start()
        }
    }

    /**
     * The live ids the looped tests run through, CC room first. push treats any id other than 5011
     * as the HT room.
     */
    private val rooms = listOf("5011", "5012")
    /**
     * Joins the CC room of live 5011 as a publisher. Each test instance gets its own socket, which
     * signIn connects and leave disconnects.
     */
    private val teacher = IO.socket("room://cc/cc-room-5011?viewerid=t1&viewername=王老师&userrole=publisher", IO.Options())

    @Before
    fun signIn() {
        VodRobot.startLikeNApplication()
        signInSeededUser()
        // The teacher is connected before any room opens. A CC room reports its lines once its
        // socket hears the teacher, and room's wait depends on that.
        teacher.connect()
    }

    @After
    fun leave() {
        // Closes this test's teacher socket so it does not stay joined after the test.
        teacher.disconnect()
    }

    /** The room of [liveId], once its setup has run to its end (the share button) and it has joined the live: its lines are in, which a CC room reports once its socket hears the teacher. */
    private fun room(liveId: String): PlayerFragment {
        // The router starts the page from a throwaway host activity. startedIntent then takes that
        // intent and open launches it, so the room is built just as the router builds it.
        PlayerPageRouter.get(Robolectric.buildActivity(Activity::class.java).setup().get()).openTermLive(liveId, "101")
        // single fails the test unless the page holds exactly one PlayerFragment.
        val room = open<PlayerActivity>(startedIntent()).get().supportFragmentManager.fragments.filterIsInstance<PlayerFragment>().single()
        // Waits on two things: a non-empty shareUrl, which marks the end of setup, and non-null
        // cdnItems, which marks that the lines are in.
        idleUntil("the room's setup") { room.shareUrl.isNotEmpty() && room.cdnItems != null }
        return room
    }

    /** A custom event of the room: the CC teacher's custom message, or a packet of the HT room's socket. */
    private fun push(liveId: String, cmd: String, args: JSONObject) {
        if (liveId == "5011") {
            // Serialises JSON twice. For cmd adTerm, the emitted string is
            // {"message":"{\"cmd\":\"adTerm\",\"params\":{…}}"}, so message is itself a JSON
            // string.
            teacher.emit("custom_message", JSONObject().put("message", JSONObject().put("cmd", cmd).put("params", args).toString()).toString())
        } else {
            // Prefixes the command with third: in both the event name and the packet's cmd. args
            // is sent as a JSON object, not a string.
            SocketManager.getInstance().emit("third:$cmd", JSONObject().put("cmd", "third:$cmd").put("args", args))
        }
    }

    @Test
    fun theMoreMenuSharesAndSetsAndTheCourseWareIsSavedAndOpens() {
        // Runs the same steps on the CC room and then the HT room within one test.
        for (liveId in rooms) {
            val room = room(liveId)
            val app = shadowOf(RuntimeEnvironment.getApplication())
            // The more button opens a popup. The latest popup window is the one whose entries are
            // tapped, first the share entry and then the settings entry.
            room.layout.imgMore.performClick()
            app.latestPopupWindow.contentView.tap("分享")
            // The share entry must leave a SimpleShareDialog open and showing.
            assertTrue(ShadowDialog.getLatestDialog().let { it is SimpleShareDialog && it.isShowing })
            room.layout.imgMore.performClick()
            app.latestPopupWindow.contentView.tap("设置")
            assertTrue(room.layout.playInBgView.isShown)

            val page = room.requireActivity()
            page.tap("课程信息")
            page.tap("下载课件")
            // The view-courseware entry appears only once the download has finished, so its
            // appearance ends the wait.
            idleUntil("the courseware") { page.shows("查看课件") }
            page.tap("查看课件")
            val pdf = startedIntent()
            // The view entry must start an ACTION_VIEW intent typed application/pdf.
            assertEquals(Intent.ACTION_VIEW to "application/pdf", pdf.action to pdf.type)
            // The saved file is looked up under DownloadPPT in external storage, named by the last
            // path segment of the intent's data. The file opened and the file saved must therefore
            // share a name.
            val saved = File(Environment.getExternalStorageDirectory(), "DownloadPPT/" + pdf.data!!.lastPathSegment)
            // The first four bytes must be the PDF header, so a file that exists but holds other
            // content fails.
            assertEquals("%PDF", String(saved.readBytes().copyOf(4)))
        }
    }

    @Test
    fun aLotteryPushedByTheTeacherOpensTheLotteryDialog() {
        for (liveId in rooms) {
            val room = room(liveId)
            // The same shareMessage payload goes to both rooms, differing only in liveId and the
            // lottery's roomId.
            push(liveId, "shareMessage", JSONObject().put("liveId", liveId)
                .put("lottery", JSONObject().put("id", "lot-9").put("roomId", "room-$liveId").put("platform", 1).put("lotteryPicture", "")))
            // The lottery dialog is a child fragment of the room, so it is searched for in
            // childFragmentManager.
            idleUntil("the lottery dialog") { room.childFragmentManager.fragments.any { it is LotteryDialog && it.isShowing } }
        }
    }

    @Test
    fun theLineDialogListsTheRoomsLinesAndAChoiceSwitches() {
        // Pairs each room with the line label its dialog lists and the key that choosing it
        // stores. CC's first line stores 0; HT's automatic entry stores auto.
        for ((liveId, line, key) in listOf(Triple("5011", "线路1", "0"), Triple("5012", "自动", "auto"))) {
            val room = room(liveId)
            // The line button sits in the landscape bar.
            room.layout.llInputChatContainer.findText("切换线路")!!.performClick()
            // The wait ends once the label is found in the latest dialog's window, and only then
            // is it tapped.
            idleUntil("the line dialog") { ShadowDialog.getLatestDialog()?.window?.decorView?.findText(line) != null }
            ShadowDialog.getLatestDialog().window!!.decorView.tap(line)
            assertEquals("线路切换成功", ShadowToast.getTextOfLatestToast())
            // The choice is stored in CacheManager under key_live_selected_node. Because the
            // default is empty, a missing write fails the comparison.
            assertEquals(key, CacheManager.getString("key_live_selected_node", ""))
        }
    }

    @Test
    fun aPushedCourseShowsItsCardThatOpensTheCourse() {
        for (liveId in rooms) {
            val room = room(liveId)
            // A buyTerm push for course 102. Only the title, the dialog's state and the opened
            // term id are checked.
            push(liveId, "buyTerm", JSONObject("{\"termId\":\"102\",\"title\":\"四级单词小课\",\"image\":\"\",\"cps\":11,\"lessonCount\":8," +
                "\"originalPrice\":9900,\"price\":4900,\"remainNum\":20,\"remainTime\":600,\"windowShowType\":1,\"adShowType\":1,\"jumpType\":\"native\",\"jumpUrl\":\"\"}"))
            // Both the ad bar's title and the lesson push dialog must reflect the push before the
            // card is clicked.
            idleUntil("the course card") { room.layout.adTitleTv.text.toString() == "四级单词小课" && room.lessonPushDialog.isDialogShowing() }
            room.layout.adContainerCv.performClick()
            // The course detail is identified by the key_termDetail_termId extra of the started
            // intent.
            assertEquals("102", startedIntent().getStringExtra("key_termDetail_termId"))
        }
    }

    @Test
    fun aRoomMutedAfterTheTeachersMessageShowsTheMuteInTheLandscapeBar() {
        // Uses only the CC room, since the teacher socket joins that room alone.
        val room = room("5011")
        // The message is sent while still in portrait, so the landscape chat list must carry it
        // over after the rotation.
        teacher.emit("chat_message", "同学们好")
        // Changing qualifiers and calling onConfigurationChanged directly turns the page without
        // recreating the activity.
        RuntimeEnvironment.setQualifiers("w800dp-h360dp-land")
        room.requireActivity().onConfigurationChanged(RuntimeEnvironment.getApplication().resources.configuration)
        // Robolectric keeps the window's size on a rotation the page handles itself; setting the
        // window's attributes again has it take the landscape display's size.
        room.requireActivity().window.let { it.attributes = it.attributes }
        idleUntil("the landscape chat list", clockStepMs = 20) { room.layout.llLandscapeChatContainer.findText("同学们好", exact = false) != null }
        // The teacher turns the room's chat off, which the room pushes as its setting.
        teacher.emit("room_setting", JSONObject().put("allow_chat", false).toString())
        // The landscape bar's banned flag must become visible and carry the mute notice text.
        idleUntil("the landscape bar's mute notice", clockStepMs = 20) {
            room.layout.txtBannedFlag.isShown && room.layout.txtBannedFlag.text.toString() == "老师开启了全员禁言"
        }
        // Switches back to portrait so the page matches the class's starting layout.
        RuntimeEnvironment.setQualifiers("w360dp-h800dp-port")
    }

    /** The room's portrait chat, the first tab. */
    private val PlayerFragment.chat get() = childFragmentManager.fragments.filterIsInstance<ChatFragment>().single()

    /** [count] messages of the teacher, one after another as in a class, each shown in [list] before the next. */
    private fun teacherSays(count: Int, list: () -> View) {
        // Numbers messages from 1 and waits for each before sending the next. The tests below send
        // ten between a ban and an unban.
        for (i in 1..count) {
            teacher.emit("chat_message", "第${i}条")
            // exact = false lets the message match within a longer row text.
            idleUntil("the teacher's message $i", clockStepMs = 20) { list().findText("第${i}条", exact = false) != null }
        }
    }

    /** The teacher bans ([ban]) or lets chat ([ban] false) for all members. */
    private fun banAll(ban: Boolean) = teacher.emit(if (ban) "ban_chat" else "unban_chat", JSONObject().put("mode", 2).toString())

    /** The room turned to landscape, as the page handles it itself. */
    private fun PlayerFragment.turnToLandscape() {
        RuntimeEnvironment.setQualifiers("w800dp-h360dp-land")
        requireActivity().onConfigurationChanged(RuntimeEnvironment.getApplication().resources.configuration)
        requireActivity().window.let { it.attributes = it.attributes }
    }

    @Test
    fun theTeacherBanningAllMembersShowsTheNoticeAndTurnsTheInputOff() {
        // The input must switch off and the ban notice appear in the portrait chat.
        val chat = room("5011").chat
        banAll(true)
        idleUntil("the mute notice", clockStepMs = 20) { !chat.layout.inputEnabled && chat.requireView().findText("老师开启了全员禁言") != null }
    }

    @Test
    fun anUnbanAfterTheBanNoticeScrolledAwayTurnsTheInputBackOn() {
        val chat = room("5011").chat
        banAll(true)
        // The mute must take effect before the ten messages are sent.
        idleUntil("the mute", clockStepMs = 20) { !chat.layout.inputEnabled }
        teacherSays(10) { chat.requireView() }
        banAll(false)
        // After the ten messages, the unban must turn the input back on and add its own notice.
        idleUntil("the input back on", clockStepMs = 20) { chat.layout.inputEnabled && chat.requireView().findText("老师解除了全员禁言") != null }
    }

    @Test
    fun anUnbanAfterTheBanNoticeScrolledAwayShowsItsOwnNoticeInLandscape() {
        val room = room("5011")
        room.turnToLandscape()
        banAll(true)
        // The ban notice must reach the landscape list before the ten messages follow.
        idleUntil("the landscape mute notice", clockStepMs = 20) { room.layout.llLandscapeChatContainer.findText("老师开启了全员禁言") != null }
        teacherSays(10) { room.layout.llLandscapeChatContainer }
        banAll(false)
        // The unban notice must still appear in the landscape list after the ten messages.
        idleUntil("the landscape unmute notice", clockStepMs = 20) { room.layout.llLandscapeChatContainer.findText("老师解除了全员禁言") != null }
        RuntimeEnvironment.setQualifiers("w360dp-h800dp-port")
    }

    @Test
    fun aTeachersMessageAfterTheMuteKeepsTheLandscapeBarMuted() {
        val room = room("5011")
        room.turnToLandscape()
        banAll(true)
        // Waits only for the flag to show. The assertion below rereads it after a later message,
        // and it must stay shown with the mute text.
        idleUntil("the landscape bar's mute", clockStepMs = 20) { room.layout.txtBannedFlag.isShown }
        teacher.emit("chat_message", "同学们好")
        idleUntil("the teacher's message", clockStepMs = 20) { room.layout.llLandscapeChatContainer.findText("同学们好", exact = false) != null }
        assertTrue(room.layout.txtBannedFlag.isShown && room.layout.txtBannedFlag.text.toString() == "老师开启了全员禁言")
        RuntimeEnvironment.setQualifiers("w360dp-h800dp-port")
    }

    /** The user's own message [text], as the room delivers it: sent under the user's id. */
    private fun ownMessage(text: String) =
        IO.socket("room://cc/cc-room-5011?viewerid=${UserCache.getId()}&viewername=me", IO.Options()).connect().run { emit("chat_message", text); disconnect() }

    @Test
    fun theOwnMessageJustBeforeTheMuteLeavesTheInputOff() {
        val chat = room("5011").chat
        ownMessage("老师好")
        banAll(true)
        // The check is made once the ban notice is actually shown, not merely present in the view
        // tree.
        idleUntil("the mute notice", clockStepMs = 20) { chat.requireView().findText("老师开启了全员禁言")?.isShown == true }
        assertFalse(chat.layout.inputEnabled)
    }

    @Test
    fun theOwnMessageJustBeforeTheMuteLeavesTheLandscapeBarMuted() {
        val room = room("5011")
        room.turnToLandscape()
        ownMessage("老师好")
        banAll(true)
        idleUntil("the landscape mute notice", clockStepMs = 20) { room.layout.llLandscapeChatContainer.findText("老师开启了全员禁言")?.isShown == true }
        assertTrue(room.layout.txtBannedFlag.isShown)
        RuntimeEnvironment.setQualifiers("w360dp-h800dp-port")
    }

    /** The ball's picture, which its tap opens the ad course from. */
    private val DraggableLiveBall.picture get() = getChildAt(0) as ImageView

    /** The ball's picture, drawn (native graphics), shows the placeholder gif/player_ad_ball.gif: its orange oval at the centre. */
    private fun DraggableLiveBall.showsThePlaceholder() =
        picture.drawToBitmap().run { getPixel(width / 2, height / 2) } == 0xffffb02e.toInt()

    /**
     * A finger's tap at the centre of the chat bar's 全部消息/只看老师 check box, through the window, so a
     * view above it (the ball) would take it; true when the box switched.
     */
    private fun PlayerFragment.chatSwitchTaps(): Boolean {
        // Finds the label anywhere in the window's view tree, whichever of its two texts it shows.
        val label = views(requireActivity().window.decorView).first { it is TextView && it.text in listOf("全部消息", "只看老师") } as TextView
        // The check box is taken as the first child of the label's parent.
        val box = (label.parent as ViewGroup).getChildAt(0) as CheckBox
        val checked = box.isChecked
        // Uses window coordinates because the events go to the decor view, where the topmost view
        // at that point gets them. For example, a 48×48 box at (40, 600) is tapped at (64, 624).
        val at = IntArray(2).also { box.getLocationInWindow(it) }
        // A DOWN followed by an UP at one point makes a tap. Both events use 0 for downTime and
        // eventTime.
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            requireActivity().window.decorView.dispatchTouchEvent(
                MotionEvent.obtain(0, 0, action, at[0] + box.width / 2f, at[1] + box.height / 2f, 0))
        }
        // Runs the click work queued on the main looper before the box is read again.
        shadowOf(Looper.getMainLooper()).idle()
        // Passes only if the box flipped and the label swapped. A box that was checked must now
        // read 只看老师; an unchecked one must read 全部消息.
        return box.isChecked != checked && label.text == (if (checked) "只看老师" else "全部消息")
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun theAdBallOpensTheRoomsAdCourseAndThenTheTeachersPushedOne() {
        for (liveId in rooms) {
            val room = room(liveId)
            // liveBall must exist in both rooms, even while hidden; the !! fails otherwise.
            val ball = room.liveBall!!
            if (liveId == "5011") {
                // The CC room's ad info carries course 201; the HT room's has no ad.
                idleUntil("the ad ball") { ball.isShown && ball.picture.drawable != null }
                // The ball must show the placeholder and must still let a tap through to the chat
                // switch.
                assertTrue(ball.showsThePlaceholder() && room.chatSwitchTaps())
                ball.picture.performClick()
                assertEquals("201", startedIntent().getStringExtra("key_termDetail_termId"))
            } else {
                // In the HT room, neither ball shows before any push.
                assertFalse(ball.isShown || room.videoBall!!.isShown)
            }
            // An adTerm push with adStatus 1 for course 102 is sent to both rooms.
            push(liveId, "adTerm", JSONObject("{\"adStatus\":1,\"termId\":\"102\",\"title\":\"四级单词小课\",\"image\":\"\",\"cps\":11," +
                "\"lessonCount\":8,\"originalPrice\":9900,\"price\":4900,\"jumpType\":\"native\",\"jumpUrl\":\"\"}"))
            // Waits until the room holds the pushed adTerm and the ball shows a picture.
            idleUntil("the pushed ad") { room.adTerm?.termId == "102" && ball.isShown && ball.picture.drawable != null }
            assertTrue(ball.showsThePlaceholder() && room.chatSwitchTaps())
            ball.picture.performClick()
            assertEquals("102", startedIntent().getStringExtra("key_termDetail_termId"))
            // +land changes only the orientation on top of the current qualifiers. In landscape,
            // videoBall must take over from the ball, with the same course.
            RuntimeEnvironment.setQualifiers("+land")
            room.requireActivity().onConfigurationChanged(RuntimeEnvironment.getApplication().resources.configuration)
            assertTrue(room.videoBall!!.isShown && !ball.isShown && room.videoBall!!.picture.drawable != null)
            room.videoBall!!.picture.performClick()
            assertEquals("102", startedIntent().getStringExtra("key_termDetail_termId"))
            // Turns back to portrait before the loop's next room.
            RuntimeEnvironment.setQualifiers("+port")
        }
    }
}
