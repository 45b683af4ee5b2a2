/*
 * Robolectric tests for adding, photographing, scanning and fetching medicines. The camera is
 * replaced by StubCamera, and product lookups go to a local ProductServer whose address is written
 * to Preferences.server before launch. Camera permission is granted before each test so the
 * scanner and photo screens open, and scanned codes are fed as generated DataMatrix bitmaps
 * through the analyzer the screen registered.
 */
package ru.cyvolor.homemedkit

import android.Manifest
import android.graphics.*
import androidx.compose.ui.test.*
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import com.google.zxing.BarcodeFormat
import com.google.zxing.datamatrix.DataMatrixWriter
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment.getApplication
import org.robolectric.Shadows.shadowOf
import ru.cyvolor.homemedkit.data.MedicineEntity
import ru.cyvolor.homemedkit.helpers.Preferences
import stubs.*
import java.io.File

@RunWith(RobolectricTestRunner::class)
class MedicineTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    private fun startServer() {
        // Port 0 picks any free port, read back from the started server.
        Preferences.server = "http://localhost:${ProductServer.start().address.port}/"
    }

    /** Shows the scanner a DataMatrix code of the stand-in server's Paracetamol. */
    private fun scan() {
        rule.click("Scan")
        // Lets the scanner screen register its analyzer before a frame is sent.
        rule.waitForIdle()
        val matrix = DataMatrixWriter().encode("0104601234567893215AbCdE", BarcodeFormat.DATA_MATRIX, 200, 200)
        // Row-major pixels: index it is x = it % 200, y = it / 200, e.g. index 401 is x 1, y 2.
        val pixels = IntArray(200 * 200) { if (matrix[it % 200, it / 200]) Color.BLACK else Color.WHITE }
        StubCamera.frame(Bitmap.createBitmap(pixels, 200, 200, Bitmap.Config.ARGB_8888))
    }

    @Before
    fun grantCamera() = shadowOf(getApplication()).grantPermissions(Manifest.permission.CAMERA)

    @Test
    fun addsRefusingAnEmptyNameThenDeletes() {
        launch()
        rule.click("Add medicine")
        // Saving with an empty name must show the error and keep the editor open.
        rule.onNode(iconOnly).performClick()
        rule.onNodeWithText("Enter the name.").assertExists()
        rule.field("Name").performTextInput("Aspirin")
        rule.onNode(iconOnly).performClick()
        rule.click("Back")
        rule.waitFor("Aspirin")
        rule.click("Aspirin")
        // The second textless button on the card is used for deleting; the confirming button is
        // the last "Delete" node.
        rule.onAllNodes(iconOnly)[1].performClick()
        rule.click("Delete")
        rule.onAllNodesWithText("Delete").onLast().performClick()
        rule.waitUntilDoesNotExist(hasText("Aspirin"))
    }

    @Test
    fun fetchesAScannedMedicineFromTheProductServer() {
        startServer()
        // Saved as scanned with a code, so the card offers "Fetch product data"; the server's
        // product names product.png, which the fetch is expected to store in filesDir.
        launch(HomeMeds.database.medicineDAO().save(MedicineEntity(cis = "0104601234567893215AbC", scanned = true)))
        rule.click("Fetch product data")
        rule.waitFor("Paracetamol")
        rule.onNodeWithText("Tablets").assertExists()
        assertTrue(File(getApplication().filesDir, "product.png").isFile)
    }

    @Test
    fun photoIsSavedAsTheImage() {
        launch()
        rule.click("Add medicine")
        rule.click("Take photo")
        // closed being true shows the screen closed the image after using it.
        assertTrue(StubCamera.photo(Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)).closed)
        rule.field("Name").performTextInput("Gauze")
        rule.onNode(iconOnly).performClick()
        // Exactly one .jpg must exist, and its name is the medicine's image.
        val image = getApplication().filesDir.listFiles()!!.single { it.name.endsWith(".jpg") }
        assertEquals(image.name, HomeMeds.database.medicineDAO().get(1)?.image)
    }

    @Test
    fun aNewCodeOpensItsVerifiedMedicineAndTheSameCodeItsDuplicate() {
        startServer()
        launch()
        scan()
        rule.waitFor("Paracetamol")
        // The first scan of a code must not show the duplicate notice; the second scan of the same
        // code must.
        rule.onNodeWithText("This medicine is already saved.").assertDoesNotExist()
        rule.click("Back")
        scan()
        rule.waitFor("This medicine is already saved.")
    }

    @Test
    fun withTheServerDownAScannedMedicineIsSavedUnverified() {
        // Stopping the server right after start leaves nothing listening on its port, so the
        // lookup fails and the medicine is saved with an empty name.
        Preferences.server = "http://localhost:${ProductServer.start().apply { stop(0) }.address.port}/"
        launch()
        scan()
        rule.waitFor("Fetch product data")
        assertEquals("", HomeMeds.database.medicineDAO().get(1)?.productName)
    }
}
