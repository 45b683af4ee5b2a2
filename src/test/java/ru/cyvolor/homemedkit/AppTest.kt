/*
 * Robolectric UI tests that launch MainActivity, optionally through a medicine deep link, and
 * drive it through the Compose semantics tree. Small helpers click by text or description, find
 * text fields by label and wait for text, so the tests depend on the app's English strings. Each
 * test seeds the Room database directly where needed, acts on the screens, then checks both what
 * is shown and what was stored in the database or the "settings" shared preferences.
 */
package ru.cyvolor.homemedkit

import android.Manifest
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.*
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment.getApplication
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import ru.cyvolor.homemedkit.data.*
import ru.cyvolor.homemedkit.helpers.*
import java.io.FileOutputStream

/** Starts the app, on medicine [id] through its deep link if given. */
fun launch(id: Long? = null): ActivityScenario<MainActivity> = ActivityScenario.launch(
    Intent(Intent.ACTION_VIEW, id?.let { Uri.parse("app://medicines/$it") }, getApplication(), MainActivity::class.java)
)

/** Clicks what shows or describes [label]. */
fun ComposeTestRule.click(label: String) =
    onNode(hasText(label) or hasContentDescription(label), useUnmergedTree = true).performClick()

/**
 * Requiring a set-text action keeps plain labels with the same text from matching.
 */
fun ComposeTestRule.field(label: String) = onNode(hasText(label) and hasSetTextAction())

/**
 * Polls for up to 10 seconds in the unmerged tree, for content that arrives from database flows
 * after launch.
 */
fun ComposeTestRule.waitFor(text: String) = waitUntil(timeoutMillis = 10_000) {
    onAllNodesWithText(text, useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty()
}

/** Icon buttons without a description, as the given top bar's. */
val iconOnly = hasClickAction() and SemanticsMatcher("no text") { node ->
    SemanticsProperties.run { listOf(Text, ContentDescription, EditableText) }.none { it in node.config }
}

@RunWith(RobolectricTestRunner::class)
class AppTest {
    @get:Rule
    val rule = createEmptyComposeRule()
    /**
     * A getter, so each use asks the current HomeMeds.database for its DAO.
     */
    private val medicines get() = HomeMeds.database.medicineDAO()

    /** Also the README's start command: saves the first screen to target/start.png. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun startsOnMedicinesAndSwitchesTabs() {
        launch()
        rule.onNode(hasText("Medicines") and isSelected()).assertExists()
        // Written relative to the working directory; the target folder must already exist or the
        // stream fails to open.
        FileOutputStream("target/start.png").use {
            rule.onRoot().captureToImage().asAndroidBitmap().compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        rule.click("Intakes")
        rule.onNodeWithText("No intakes scheduled.").assertExists()
    }

    @Test
    fun deepLinkOpensTheMedicine() {
        // save returns the new row's id, which becomes the deep link, so the app opens straight on
        // that medicine.
        launch(medicines.save(MedicineEntity(productName = "Aspirin")))
        rule.onNodeWithText("Aspirin").assertExists()
    }

    @Test
    fun listsMedicinesAndNarrowsThemBySearchAndKit() {
        val kits = HomeMeds.database.kitDAO()
        // add returns the kit's id, tying Aspirin to Home and Bandage to Car.
        medicines.save(MedicineEntity(kitId = kits.add(KitEntity(title = "Home")), productName = "Aspirin", amount = "10"))
        medicines.save(MedicineEntity(kitId = kits.add(KitEntity(title = "Car")), productName = "Bandage"))
        launch()
        rule.waitFor("Bandage")
        // The stored amount "10" is expected to show as "10 pcs".
        rule.onNodeWithText("10 pcs").assertExists()
        rule.onNode(hasSetTextAction()).performTextInput("asp")
        rule.waitUntilDoesNotExist(hasText("Bandage"))
        // Search is cleared first, so the final check sees only the kit filter.
        rule.onNode(hasSetTextAction()).performTextClearance()
        rule.click("Kits")
        // Limited to the dialog, since "Car" may also appear outside it.
        rule.onNode(hasText("Car") and hasAnyAncestor(isDialog())).performClick()
        rule.click("Apply")
        rule.waitUntilDoesNotExist(hasText("Aspirin"))
        rule.onNodeWithText("Bandage").assertExists()
    }

    /** Back asks before closing while confirm-exit is on (the default), and closes at once once it is off. */
    @Test
    fun backAsksBeforeClosingTheAppUnlessSetOff() {
        val app = launch()
        // The first back shows the confirmation, which Cancel dismisses.
        app.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        rule.click("Cancel")
        rule.click("Settings")
        // Tapping the row flips the default true to false, stored under "confirm_exit".
        rule.click("Confirm exit")
        assertFalse(getApplication().getSharedPreferences("settings", 0).getBoolean("confirm_exit", true))
        rule.click("Medicines")
        rule.waitForIdle()
        // With confirm-exit off, this back must finish the activity at once.
        app.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        rule.waitForIdle()
        app.onActivity { assertTrue(it.isFinishing) }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aThemeIsStoredAndApplied() {
        launch()
        rule.click("Settings")
        // The theme row shows the stored choice, "Follow system" by default; clicking it opens the
        // choices.
        rule.click("Follow system")
        rule.click("Dark")
        // A dark pixel near the corner shows the dark scheme was applied, and the stored value 2
        // is the one AppTheme reads as dark.
        assertTrue(android.graphics.Color.luminance(rule.onRoot().captureToImage().asAndroidBitmap().getPixel(1, 1)) < 0.2)
        assertEquals(2, getApplication().getSharedPreferences("settings", 0).getInt("theme", 0))
    }

    @Test
    fun kitsAddedInTheManagerFilterTheListUntilDeleted() {
        launch()
        rule.click("Settings")
        rule.click("Kits")
        // The empty title in the middle is refused by the manager, so only Car and Home are saved.
        for (title in listOf("Car", "", "Home")) {
            rule.field("Kit title").performTextInput(title)
            rule.click("Add kit")
        }
        rule.waitFor("Home")
        // The second Delete button is expected to be Home's, leaving one kit.
        rule.onAllNodesWithContentDescription("Delete")[1].performClick()
        rule.waitUntilDoesNotExist(hasText("Home"))
        rule.click("Back")
        rule.click("Medicines")
        rule.click("Kits")
        rule.onNodeWithText("Car").assertExists()
        assertEquals(1, HomeMeds.database.kitDAO().getAll().size)
    }

    @Test
    fun grantedCameraReturnsFromPermissionsToTheList() {
        // Granted before launch, so opening Permissions calls its granted callback at once, and
        // the app is expected back on the Medicines tab.
        shadowOf(getApplication()).grantPermissions(Manifest.permission.CAMERA)
        launch()
        rule.click("Settings")
        rule.click("Permissions")
        rule.onNode(hasText("Medicines") and isSelected()).assertExists()
    }

    @Test
    fun anIntakeScheduledFromTheCardIsListed() {
        medicines.save(MedicineEntity(productName = "Aspirin"))
        launch()
        rule.waitFor("Aspirin")
        rule.click("Aspirin")
        // The first button without text or description on the card is the one that opens the
        // intake editor.
        rule.onAllNodes(iconOnly)[0].performClick()
        // Saving with no time must show the time error first.
        rule.click("Save")
        rule.onNodeWithText("Enter the time.").assertExists()
        rule.field("Time (hh:mm)").performTextInput("08:30")
        rule.click("Days")
        rule.field("Number of days").performTextReplacement("10")
        rule.click("Save")
        rule.click("Back")
        rule.click("Intakes")
        rule.waitFor("08:30")
        rule.onNodeWithText("Days").assertExists()
        // Days with 10 entered is stored as period 10 on intake 1, the first row in a fresh
        // database.
        assertEquals(10, HomeMeds.database.intakeDAO().get(1)?.period)
    }

    @Test
    fun storedDaysMapBackToTheirPeriod() {
        // -1 maps to PICK, 38500 to INDEFINITE, and an ordinary count such as 10 to OTHER.
        assertEquals(Periods.PICK, Periods.getValue(-1))
        assertEquals(Periods.INDEFINITE, Periods.getValue(38500))
        assertEquals(Periods.OTHER, Periods.getValue(10))
    }
}
