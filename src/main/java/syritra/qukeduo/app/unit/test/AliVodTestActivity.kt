/*
 * Test screen for a video player view that gets two controller overlays, one for portrait and one
 * for landscape, and gives them both the same cover image. The player is also given a container
 * for each orientation and then a source URL. It is released when the activity is destroyed, and
 * the back key first tries to leave fullscreen.
 */
package syritra.qukeduo.app.unit.test

import android.content.res.Configuration
import android.os.Bundle
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.example.vodplayer.alivodplayer.VodControllerLandView
import com.example.vodplayer.alivodplayer.VodControllerView
import com.example.vodplayer.base.DataLoader
import com.syritra.qukeduo.picture.facade.PictureManager
import kotlinx.android.synthetic.main.activity_ali_vod_test.*
import syritra.qukeduo.app.R

class AliVodTestActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ali_vod_test)
        val portView = VodControllerView(this).apply {
            // The DataLoader lambda gets an ImageView as it and passes it to PictureManager's
            // loadCentered, with this activity as the context.
            setCover(DataLoader<ImageView> {
                PictureManager.getInstance()
                    .loadCentered(
                        this@AliVodTestActivity,
                        "https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1583392246702&di=9dee2f0f9461e460b785f90c7ee814a5&imgtype=0&src=http%3A%2F%2Fb-ssl.duitang.com%2Fuploads%2Fitem%2F201608%2F27%2F20160827172726_GJfX2.jpeg",
                        it
                    )
            })
        }
        // Both controllers are added as listeners of the same player view, the portrait one first.
        view_ali_vod.addListener(portView)

        val landView = VodControllerLandView(this).apply {
            setCover(DataLoader<ImageView> {
                PictureManager.getInstance()
                    .loadCentered(
                        this@AliVodTestActivity,
                        "https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1583392246702&di=9dee2f0f9461e460b785f90c7ee814a5&imgtype=0&src=http%3A%2F%2Fb-ssl.duitang.com%2Fuploads%2Fitem%2F201608%2F27%2F20160827172726_GJfX2.jpeg",
                        it
                    )
            })
        }
        view_ali_vod.addListener(landView)
        // Each orientation has its own container, and both are set before setUrlSource is called.
        view_ali_vod.setVideoContainerOfLand(video_container_land)
        view_ali_vod.setVideoContainerOfPort(video_container_port)

        view_ali_vod.setUrlSource("https://video.example/sample/sample-sd.mp4")
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onDestroy() {
        super.onDestroy()
        // This is the only place in this activity where the player is released.
        view_ali_vod.release()
    }

    override fun onBackPressed() {
        // The normal back handling runs only when exitFullscreen returns false.
        if (!view_ali_vod.exitFullscreen()) {
            super.onBackPressed()
        }
    }
}
