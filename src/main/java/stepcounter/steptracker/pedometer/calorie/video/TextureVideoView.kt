package stepcounter.steptracker.pedometer.calorie.video

import android.content.Context
import android.graphics.SurfaceTexture
import android.media.MediaPlayer
import android.net.Uri
import android.util.AttributeSet
import android.view.Surface
import android.view.TextureView

/**
 * A video player drawn into a TextureView (so it composes with the views and Compose content over
 * it, unlike VideoView's SurfaceView): the achievement and guide videos. The video opens once both
 * the address ([setVideoURI]) and the surface are there; [start] plays it as soon as it is prepared.
 */
class TextureVideoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : TextureView(context, attrs), TextureView.SurfaceTextureListener {

    var uri: Uri? = null
        private set

    private var player: MediaPlayer? = null
    private var surface: Surface? = null
    private var prepared = false
    private var playWhenPrepared = false
    private var onInfo: MediaPlayer.OnInfoListener? = null
    private var onCompletion: MediaPlayer.OnCompletionListener? = null
    private var onError: MediaPlayer.OnErrorListener? = null

    init {
        surfaceTextureListener = this
    }

    fun setVideoURI(uri: Uri?) {
        this.uri = uri
        openVideo()
    }

    fun setOnInfoListener(listener: MediaPlayer.OnInfoListener?) {
        onInfo = listener
        player?.setOnInfoListener(listener)
    }

    fun setOnCompletionListener(listener: MediaPlayer.OnCompletionListener?) {
        onCompletion = listener
        player?.setOnCompletionListener(listener)
    }

    fun setOnErrorListener(listener: MediaPlayer.OnErrorListener?) {
        onError = listener
        player?.setOnErrorListener(listener)
    }

    fun start() {
        playWhenPrepared = true
        if (prepared) player?.start()
    }

    fun stopPlayback() {
        if (prepared) player?.stop()
        release()
    }

    /** Frees the player; a later [setVideoURI] opens the video again. */
    fun release() {
        player?.release()
        player = null
        prepared = false
        playWhenPrepared = false
    }

    private fun openVideo() {
        val videoUri = uri ?: return
        val texture = surfaceTexture ?: return
        player?.release()
        prepared = false
        val mp = MediaPlayer()
        player = mp
        try {
            surface?.release()
            surface = Surface(texture).also { mp.setSurface(it) }
            mp.setOnInfoListener(onInfo)
            mp.setOnCompletionListener(onCompletion)
            mp.setOnErrorListener(onError)
            mp.setOnPreparedListener {
                prepared = true
                if (playWhenPrepared) it.start()
            }
            mp.setDataSource(context, videoUri)
            mp.prepareAsync()
        } catch (e: Exception) {
            player = null
            mp.release()
            onError?.onError(mp, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0)
        }
    }

    override fun onSurfaceTextureAvailable(texture: SurfaceTexture, width: Int, height: Int) {
        openVideo()
    }

    override fun onSurfaceTextureSizeChanged(texture: SurfaceTexture, width: Int, height: Int) {}

    override fun onSurfaceTextureDestroyed(texture: SurfaceTexture): Boolean {
        release()
        surface?.release()
        surface = null
        return true
    }

    override fun onSurfaceTextureUpdated(texture: SurfaceTexture) {}
}
