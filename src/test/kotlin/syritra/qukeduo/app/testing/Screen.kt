package syritra.qukeduo.app.testing

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.launcher.ARouter
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/**
 * Runs the main looper until [done] holds, while the network answers on its own threads. Each round
 * moves the looper's clock on by [clockStepMs], for pages that wait on their timers.
 */
fun idleUntil(what: String = "the condition", timeoutMs: Long = 20_000, clockStepMs: Long = 0, done: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(clockStepMs))
        if (done()) return
        if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what; last toast: " + ShadowToast.getTextOfLatestToast())
        Thread.sleep(20)
    }
}

/** [view] and the views under it, in layout order. */
fun all(view: View): List<View> =
    listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { all(view.getChildAt(it)) } else emptyList()

/** The shown views of the tree, in drawing order. */
fun views(root: View): List<View> = all(root).filter { it.isShown }

/** The first text view under this one (itself included, shown or not) that shows [text], or with [exact] false contains it. */
fun View.findText(text: String, exact: Boolean = true): TextView? =
    all(this).firstOrNull { it is TextView && if (exact) it.text.toString() == text else it.text.contains(text) } as TextView?

/** The texts of the shown views under [view]. */
fun texts(view: View): List<String> = views(view).filterIsInstance<TextView>().map { it.text.toString().trim() }

fun Activity.shows(text: String): Boolean = window.decorView.findShown(text) != null

private fun View.findShown(text: String) = views(this).firstOrNull { it is TextView && it.text.toString() == text }

/** A tap on the shown text, handled by the nearest view that takes clicks. */
fun View.tap(text: String) {
    var v: View = findShown(text) ?: throw NoSuchElementException("no \"$text\" shown")
    while (!v.hasOnClickListeners()) v = v.parent as View
    v.performClick()
    shadowOf(Looper.getMainLooper()).idle()
}

fun Activity.tap(text: String) = window.decorView.tap(text)

/** Navigates a route as the app does and gives the intent of the activity it started. */
fun route(path: String, extras: Postcard.() -> Postcard = { this }): Intent {
    ARouter.getInstance().build(path).extras().navigation()
    return startedIntent()
}

/** The intent of the activity the app starts next. */
fun startedIntent(): Intent {
    var intent: Intent? = null
    idleUntil("a started activity") { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity?.also { intent = it } != null }
    return intent!!
}

/** The page of [intent], created and resumed. */
inline fun <reified A : Activity> open(intent: Intent): ActivityController<A> {
    assertEquals(A::class.java.name, intent.component!!.className)
    return Robolectric.buildActivity(A::class.java, intent).setup()
}
