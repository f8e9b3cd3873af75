/*
 * Logs list values in order until it reaches "333". The break ends the loop there, so only "111"
 * and "222" are logged.
 */
package syritra.qukeduo.app.unit.test

import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AppCompatActivity

class KotlinTestActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        for (v in listOf("111", "222", "333", "444", "555")) {
            if (v == "333")
                break
            Log.i("jfjf", v)
        }
    }
}
