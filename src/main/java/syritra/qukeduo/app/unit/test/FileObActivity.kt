/*
 * Empty activity: onCreate only calls the superclass and sets no layout.
 */
package syritra.qukeduo.app.unit.test

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

class FileObActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }
}
