package syritra.qukeduo.app.start

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import syritra.qukeduo.app.testing.signInSeededUser
import syritra.qukeduo.app.testing.idleUntil
import syritra.qukeduo.app.testing.texts
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import syritra.qukeduo.app.testing.TestServer
import syritra.qukeduo.app.unit.main.MainActivity
import java.io.File

/** From the launcher through the splash to the main screen, whose three tabs show the server's data. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h760dp-xhdpi")
class StartTest {
    companion object {
        @JvmStatic
        @BeforeClass
        fun server() {
            TestServer.start()
        }
    }

    private val data = JsonParser.parseReader(File("stubs/server/data.json").reader()).asJsonObject

    private fun first(list: String): JsonObject = data[list].asJsonArray[0].asJsonObject

    @Test
    fun eachTabShowsItsFirstItemFromTheServer() {
        // A user who logged in on an earlier start: the session is stored.
        signInSeededUser()
        val main = StartRobot.launchToMain() as MainActivity
        val screen = main.window.decorView
        val category = first("categories")["name"].asString
        idleUntil("the Featured tab's first category, $category", clockStepMs = 100) { category in texts(screen) }

        val termId = first("users")["subscriptions"].asJsonArray[0].asJsonObject["termId"].asString
        val term = data["terms"].asJsonArray.map { it.asJsonObject }.first { it["termId"].asString == termId }["title"].asString
        main.setCurrentPage(MainActivity.TabType.MyClass.index)
        idleUntil("My Lessons' first learning course, $term", clockStepMs = 100) { texts(screen).any { term in it } }

        val name = first("users")["nickName"].asString
        main.setCurrentPage(MainActivity.TabType.Personal.index)
        idleUntil("the Personal tab's user, $name", clockStepMs = 100) { texts(screen).any { name in it } }
    }
}
