package syritra.qukeduo.app.start

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.syritra.qukeduo.network.client.RetrofitClient
import com.syritra.qukeduo.storage.CacheManager
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import syritra.qukeduo.app.testing.findText
import syritra.qukeduo.app.testing.idleUntil
import syritra.qukeduo.app.testing.shows
import syritra.qukeduo.app.testing.tap
import syritra.qukeduo.app.unit.main.MainActivity
import java.io.File

/** Starts the app the way the launcher does and follows it from the splash to the main screen. */
object StartRobot {

    /** The launcher intent's activity, then every activity it starts, up to the main screen. */
    fun launchToMain(): Activity {
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        // The user allows the phone-state prompt that the splash asks for.
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE)
        @Suppress("UNCHECKED_CAST")
        var current: Activity = Robolectric.buildActivity(
            Class.forName(launch.component!!.className) as Class<Activity>, launch).setup().get()
        while (current.javaClass.simpleName != "MainActivity") {
            var next: android.content.Intent? = null
            idleUntil("the activity after ${current.javaClass.simpleName}", clockStepMs = 100) {
                next = shadowOf(app).nextStartedActivity
                next?.component != null
            }
            @Suppress("UNCHECKED_CAST")
            current = Robolectric.buildActivity(
                Class.forName(next!!.component!!.className) as Class<Activity>, next).setup().get()
        }
        return current
    }

    /** A first start signed out, up to the agreement (whose start steps ask the server again) and My Lessons' signed-out row; the guide was seen before. */
    fun launchSignedOutToMyLessons(): MainActivity {
        RetrofitClient.cookieJar.clear()
        CacheManager.putBoolean("key_agree_privacy_policy", false)
        CacheManager.putBoolean("key_promotion_guide", true)
        val main = launchToMain() as MainActivity
        val policy = { main.supportFragmentManager.fragments.firstOrNull { it.view?.findText("同意") != null } }
        idleUntil("the privacy policy dialog", clockStepMs = 100) { policy() != null }
        policy()!!.requireView().tap("同意")
        main.setCurrentPage(MainActivity.TabType.MyClass.index)
        idleUntil("My Lessons' signed-out row", clockStepMs = 100) { main.shows("登录后查看已报名课程") }
        return main
    }

    /** Runs the main looper for [ms] of real time, while the network answers. */
    fun idleFor(ms: Long) {
        val end = System.currentTimeMillis() + ms
        idleUntil("$ms ms", clockStepMs = 100) { System.currentTimeMillis() > end }
    }

    fun printTree(view: View, depth: Int = 0) {
        if (view.visibility != View.VISIBLE) return
        val id = if (view.id != View.NO_ID) runCatching { view.resources.getResourceEntryName(view.id) }.getOrNull() else null
        val text = (view as? TextView)?.text?.takeIf { it.isNotEmpty() }
        println("  ".repeat(depth) + view.javaClass.simpleName + (id?.let { " #$it" } ?: "") + (text?.let { " \"$it\"" } ?: ""))
        if (view is ViewGroup) (0 until view.childCount).forEach { printTree(view.getChildAt(it), depth + 1) }
    }

    fun writePng(view: View, file: File) {
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        file.parentFile.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screen written to ${file.absolutePath}")
    }
}
