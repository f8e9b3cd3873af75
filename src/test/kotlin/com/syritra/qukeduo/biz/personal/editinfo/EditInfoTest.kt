/*
 * Works through profile editing on EditInfoActivity as the seeded user would. The avatar opens a
 * dialog fragment. Device screens (album, camera, crop) are played by answering their started
 * intents with receiveResult, and saving finishes the activity. Results are checked on the server
 * with serverData. The avatar is checked by fetching the uploaded bytes back through the app's
 * Retrofit service.
 */
package com.syritra.qukeduo.biz.personal.editinfo

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import android.widget.EditText
import com.soundcloud.android.crop.Crop
import com.syritra.qukeduo.biz.personal.ServerCalls
import syritra.qukeduo.app.testing.findText
import syritra.qukeduo.app.testing.idleUntil
import com.syritra.qukeduo.biz.personal.serverData
import syritra.qukeduo.app.testing.signInSeededUser
import syritra.qukeduo.app.testing.startLikeNApplication
import com.syritra.qukeduo.network.client.RetrofitClient
import com.syritra.qukeduo.storage.user.UserCache
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import syritra.qukeduo.app.testing.TestServer
import java.io.File

/** Edit profile: the avatar is cropped and uploaded through OSS, and the profile saved with /user/updateInfo. */
@RunWith(RobolectricTestRunner::class)
class EditInfoTest {
    companion object {
        @JvmStatic @BeforeClass fun server() { TestServer.start() }
    }

    @Before
    fun setUp() {
        startLikeNApplication()
        signInSeededUser()
    }

    private fun open() = Robolectric.buildActivity(EditInfoActivity::class.java).setup().get()

    @Test
    fun pickedAvatarIsUploadedAndTheProfileSaved() {
        val activity = open()
        val root = activity.window.decorView
        // the avatar opens the pick dialog; the album (a device screen) answers with a picture
        root.findText("ID：10001")!!.let { (it.parent as android.view.ViewGroup).getChildAt(0) }.performClick()
        idleUntil { activity.supportFragmentManager.fragments.any { it.view?.findText("从相册选择") != null } }
        // The album option is clicked through its label's grandparent row, once the dialog
        // fragment has appeared.
        activity.supportFragmentManager.fragments.first { it.view?.findText("从相册选择") != null }
            .view!!.findText("从相册选择")!!.let { it.parent.parent as android.view.View }.performClick()
        val pick = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, pick.intent.action)
        // 64 bytes counting 0 to 63; the content is only compared, never read as an image.
        val picture = File(activity.cacheDir, "picked.png").apply { writeBytes(ByteArray(64) { it.toByte() }) }
        // Answering the pick starts the crop screen, whose request is read next.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picture)))
        // the crop screen (the served crop library) writes its output where it was told
        val crop = shadowOf(activity).nextStartedActivityForResult
        // The crop request names its output Uri in the output extra; the test writes the picture
        // there as the crop screen would.
        val output = crop.intent.getParcelableExtra<Uri>("output")!!
        File(output.path!!).writeBytes(picture.readBytes())
        // The OK result carries no data; the test then waits for the fragment to report a change.
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, Intent())
        val fragment = activity.supportFragmentManager.fragments.filterIsInstance<EditInfoFragment>().first()
        // isInfoChanged turning true marks the avatar as taken in before the nickname is edited.
        idleUntil { fragment.isInfoChanged() }
        (root.findText("小明") as EditText).setText("小明二号")
        root.findText("保存")!!.performClick()
        idleUntil { activity.isFinishing }
        assertTrue(activity.isFinishing)
        val saved = serverData("/user/getUserInfo").asJsonObject
        assertEquals("小明二号", saved["nickName"].asString)
        // The local user cache is updated as well as the server.
        assertEquals("小明二号", UserCache.nickName)
        // the saved photo names the uploaded object, which the server keeps
        val key = Uri.parse(saved["photo"].asString).path!!.removePrefix("/")
        // The bucket path on the test server returns the object, compared byte for byte with the
        // picked file.
        val stored = RetrofitClient.getService(ServerCalls::class.java).get("/example-bucket/$key").blockingFirst().bytes()
        assertArrayEquals(picture.readBytes(), stored)
    }

    @Test
    fun blankNicknameIsRefusedBeforeSending() {
        val activity = open()
        (activity.window.decorView.findText("小明") as EditText).setText(" ")
        activity.window.decorView.findText("保存")!!.performClick()
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isFinishing)
        // Unchanged on the server, so nothing was sent.
        assertEquals("小明", serverData("/user/getUserInfo").asJsonObject["nickName"].asString)
    }

    @Test
    fun theCameraOpensOnceWhenBothPermissionsAreGranted() {
        val activity = open()
        // Both permissions are granted up front, so no permission request comes first.
        shadowOf(activity.application).grantPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
        activity.window.decorView.findText("ID：10001")!!.let { (it.parent as android.view.ViewGroup).getChildAt(0) }.performClick()
        idleUntil { activity.supportFragmentManager.fragments.any { it.view?.findText("拍照") != null } }
        activity.supportFragmentManager.fragments.first { it.view?.findText("拍照") != null }
            .view!!.findText("拍照")!!.let { it.parent.parent as android.view.View }.performClick()
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(activity).nextStartedActivityForResult.intent.action)
        // The queue is empty after one take, so the camera was started exactly once.
        assertNull(shadowOf(activity).nextStartedActivityForResult)
    }

    @Test
    fun nameWithAPlusIsSavedWhole() {
        val activity = open()
        (activity.window.decorView.findText("王小明") as EditText).setText("王小明+1")
        activity.window.decorView.findText("保存")!!.performClick()
        idleUntil { activity.isFinishing }
        assertEquals("王小明+1", serverData("/user/getUserInfo").asJsonObject["realName"].asString)
    }
}
