package syritra.qukeduo.app.start

import syritra.qukeduo.app.testing.idleUntil
import syritra.qukeduo.app.testing.texts
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import syritra.qukeduo.app.testing.TestServer
import java.io.File

/**
 * The start command (README): the backend stand-in and the app, opened from the launcher; the
 * main screen's view tree is printed and drawn to target/launcher/main.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp-xhdpi")
class Launcher {
    companion object {
        @JvmStatic
        @BeforeClass
        fun server() {
            TestServer.start()
        }
    }

    @Test
    fun start() {
        val main = StartRobot.launchToMain()
        idleUntil("the Featured tab's courses", clockStepMs = 100) { texts(main.window.decorView).size > 10 }
        StartRobot.printTree(main.window.decorView)
        StartRobot.writePng(main.window.decorView, File("target/launcher/main.png"))
    }
}
