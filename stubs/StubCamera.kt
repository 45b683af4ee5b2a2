package stubs

import android.graphics.*
import androidx.camera.core.*
import androidx.camera.core.impl.*
import java.nio.*

/**
 * Stand-in for the camera device, which runs and tests here lack (CameraX, bound as on a phone, finds none): the
 * screens hand it the analyzer and photo callback they give CameraX, and it hands them bitmaps as camera images.
 */
object StubCamera {
    var analyzer: ImageAnalysis.Analyzer? = null
    var capture: ImageCapture.OnImageCapturedCallback? = null

    fun frame(bitmap: Bitmap) = analyzer!!.analyze(BitmapImageProxy(bitmap))

    fun photo(bitmap: Bitmap) = BitmapImageProxy(bitmap).also(capture!!::onCaptureSuccess)
}

/** A YUV_420_888 image of a grey [bitmap]: its luminance plane, and the bitmap itself for toBitmap until closed. */
class BitmapImageProxy(private val bitmap: Bitmap) : ImageProxy {
    private val luminance = ByteArray(width * height) { (bitmap.getPixel(it % width, it / width) shr 8).toByte() }

    var closed = false

    override fun close() { closed = true }
    override fun getCropRect() = Rect(0, 0, bitmap.width, bitmap.height)
    override fun setCropRect(rect: Rect?) {}
    override fun getFormat() = ImageFormat.YUV_420_888
    override fun getHeight() = bitmap.height
    override fun getWidth() = bitmap.width
    override fun getPlanes() = arrayOf<ImageProxy.PlaneProxy>(object : ImageProxy.PlaneProxy {
        override fun getRowStride() = bitmap.width
        override fun getPixelStride() = 1
        override fun getBuffer(): ByteBuffer = ByteBuffer.wrap(luminance)
    })
    override fun getImageInfo() = ImmutableImageInfo.create(TagBundle.emptyBundle(), 0, 0, Matrix(), FlashState.UNKNOWN)
    override fun getImage() = null
    /**
     * Returns the source bitmap unconverted, unlike CameraX's toBitmap, which converts the image
     * planes.
     */
    override fun toBitmap() = bitmap.also { check(!closed) { "Image is closed" } }
}
