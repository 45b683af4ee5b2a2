/*
 * Handles a CameraX in-memory capture: rotates the frame upright, saves it as a JPEG in app files,
 * then hands the file name to onSave.
 */
package ru.cyvolor.homemedkit.helpers

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.net.Uri
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.ImageProxy
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import java.io.File

class PhotoCapture(val context: Context, val onSave: (filePath: String) -> Unit) :
    ImageCapture.OnImageCapturedCallback() {
    override fun onCaptureSuccess(image: ImageProxy) {
        super.onCaptureSuccess(image)

        val matrix = Matrix()
        // A rotation of 90 turns a 4000x3000 frame into a 3000x4000 bitmap.
        matrix.postRotate(image.imageInfo.rotationDegrees.toFloat())
        val bitmap = Bitmap.createBitmap(
            image.toBitmap(),
            0,
            0,
            image.width,
            image.height,
            matrix,
            true
        )
        // Closed once the bitmap exists, since the frame is no longer needed.
        image.close()

        val filename = "${System.currentTimeMillis()}_product.jpg"
        val file = File(context.filesDir, filename)

        runBlocking(Dispatchers.Default) {
            context.contentResolver.openOutputStream(Uri.fromFile(file))?.use {
                // Quality 10 of 100 keeps files small at the cost of detail.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 10, it)
            }
        }

        // Receives the name relative to filesDir.
        onSave(filename)
    }

    /**
     * Failures are only printed, and onSave is not called.
     */
    override fun onError(exception: ImageCaptureException) {
        exception.printStackTrace()
    }
}
