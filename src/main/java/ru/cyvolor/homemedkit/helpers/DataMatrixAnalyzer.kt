/*
 * Turns each camera frame's first plane into a ZXing luminance bitmap and passes any decoded
 * DataMatrix text to onCode. Frames without a readable code are skipped without notice.
 */
package ru.cyvolor.homemedkit.helpers

import androidx.camera.core.*
import com.google.zxing.*
import com.google.zxing.common.*
import com.google.zxing.datamatrix.*

/** Reads DataMatrix codes from the luminance plane of camera frames. */
class DataMatrixAnalyzer(private val onCode: (String) -> Unit) : ImageAnalysis.Analyzer {
    private val reader = DataMatrixReader()

    override fun analyze(image: ImageProxy) {
        // use closes the frame afterwards, which ImageAnalysis needs before it delivers the next
        // one.
        image.use {
            val plane = it.planes[0]
            val bytes = ByteArray(plane.buffer.remaining()).also(plane.buffer::get)
            // Passing rowStride as the data width and the frame width as the crop leaves out any
            // padding at the end of each row.
            val source = PlanarYUVLuminanceSource(bytes, plane.rowStride, it.height, 0, 0, it.width, it.height, false)
            runCatching { reader.decode(BinaryBitmap(HybridBinarizer(source))) }.getOrNull()?.let { code -> onCode(code.text) }
        }
    }
}
