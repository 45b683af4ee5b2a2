/*
 * Renders one medicine for viewing, editing or adding. MedicineScreen collects MedicineViewModel's
 * state and lays out notices, the main item, the amount with its dose unit, and a delete
 * confirmation dialog. When default is true, the fields are read-only and the pickers are
 * disabled. DateField holds its own text, so partial input stays visible while millis are stored
 * only once the text parses. While editing, ProductImage binds an image capture use case to the
 * camera and builds a PhotoCapture callback holding onSetImage for each shot.
 */
package ru.cyvolor.homemedkit.ui.screens

import androidx.camera.core.*
import androidx.compose.foundation.*
import androidx.compose.foundation.layout.*
import androidx.compose.foundation.lazy.*
import androidx.compose.material.icons.*
import androidx.compose.material.icons.automirrored.filled.*
import androidx.compose.material.icons.filled.*
import androidx.compose.material3.*
import androidx.compose.runtime.*
import androidx.compose.ui.*
import androidx.compose.ui.focus.*
import androidx.compose.ui.platform.*
import androidx.compose.ui.res.*
import androidx.compose.ui.unit.*
import androidx.core.content.*
import androidx.lifecycle.compose.*
import androidx.lifecycle.viewmodel.compose.*
import ru.cyvolor.homemedkit.HomeMeds
import ru.cyvolor.homemedkit.R
import ru.cyvolor.homemedkit.data.*
import ru.cyvolor.homemedkit.helpers.*
import ru.cyvolor.homemedkit.models.events.*
import ru.cyvolor.homemedkit.models.states.*
import ru.cyvolor.homemedkit.models.viewModels.*
import stubs.*

@Composable
fun MedicineScreen(onBack: () -> Unit, onIntake: (Long?) -> Unit) {
    val model: MedicineViewModel = viewModel()
    val state = model.state.collectAsStateWithLifecycle()
    val focusManager = LocalFocusManager.current
    // Read once per recomposition; the amount and dose callbacks copy from this snapshot.
    val medicine = state.value.medicine

    Scaffold(
        topBar = { MedicineTopBarContent(onBack, focusManager, onIntake, state, model) },
        floatingActionButton = { MedicineFabContent(model, LocalContext.current, state) }
    ) { padding ->
        LazyColumn(Modifier.padding(padding).padding(12.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
            // Shown only for an existing row opened with the route's duplicate flag.
            if (state.value.duplicate) item { Text(stringResource(R.string.duplicate)) }
            state.value.message?.let { item { Text(stringResource(it), color = MaterialTheme.colorScheme.error) } }
            item { MedicineItemContent(model, focusManager, state) }
            item {
                Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                    // Read-only in view mode. Edits go through setInfo as a copy of the whole
                    // entity.
                    InfoField(medicine.amount, R.string.amount, state.value.default, Modifier.width(120.dp)) {
                        model.setInfo(medicine.copy(amount = it))
                    }
                    // Shows the unit for the stored key, or PIECES for an empty key, and writes
                    // back the enum name as the new key.
                    Choice(stringResource(DoseTypes.of(medicine.doseType).title), !state.value.default, DoseTypes.entries.map {
                        stringResource(it.title) to { model.setInfo(medicine.copy(doseType = it.name)) }
                    })
                }
            }
        }
    }
    // Confirming deletes the row and leaves the screen at once, without waiting for anything else.
    if (state.value.showDialogDelete) AlertDialog(
        onDismissRequest = { model.onEvent(MedicineEvent.HideDialogDelete) },
        confirmButton = { TextButton({ model.delete(); onBack() }) { Text(stringResource(R.string.delete_action)) } },
        dismissButton = { TextButton({ model.onEvent(MedicineEvent.HideDialogDelete) }) { cancelButtonText() } },
        text = { Text(stringResource(R.string.delete_question)) }
    )
}

@Composable
fun MedicineTopBarNavigation(onNavigateBack: () -> Unit) = IconButton(onNavigateBack) {
    Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = stringResource(R.string.back))
}

/**
 * The camera is bound only while editing, because bindCamera is called only when default is false.
 * remember keeps a single ImageCapture across recompositions.
 */
@Composable
fun ProductImage(state: MedicineState, onSetImage: (String) -> Unit) = Box(Modifier.width(160.dp).fillMaxHeight()) {
    MedicineImage(state.medicine.image, Modifier.fillMaxWidth().fillMaxHeight())
    if (!state.default) {
        val context = LocalContext.current
        val capture = remember { ImageCapture.Builder().build() }
        bindCamera(capture)
        // Each tap builds a new callback around onSetImage and takes a picture, with callbacks run
        // on the main executor.
        FilledTonalIconButton(onClick = {
            val callback = PhotoCapture(context, onSetImage)
            StubCamera.capture = callback
            capture.takePicture(ContextCompat.getMainExecutor(context), callback)
        }) { Icon(Icons.Default.PhotoCamera, contentDescription = stringResource(R.string.take_photo)) }
    }
}

@Composable
fun ProductBrief(state: MedicineState, focusManager: FocusManager, onSetInfo: (MedicineEntity) -> Unit) = Column(
    Modifier.verticalScroll(rememberScrollState()),
    Arrangement.spacedBy(8.dp)
) {
    val medicine = state.medicine
    // Loaded on the main thread, which the database builder allows, and only once while this group
    // stays in composition. Kits added elsewhere appear only after it is composed again.
    val kits = remember { HomeMeds.database.kitDAO().getAll() }
    InfoField(medicine.productName, R.string.name, state.default) { onSetInfo(medicine.copy(productName = it)) }
    InfoField(medicine.formName, R.string.form, state.default) { onSetInfo(medicine.copy(formName = it)) }
    DateField(medicine.expDate, R.string.expiry_date, state.default) { onSetInfo(medicine.copy(expDate = it)) }
    // Shows no_kit when kitId is null or matches no listed kit.
    Choice(
        kits.firstOrNull { it.id == medicine.kitId }?.title ?: stringResource(R.string.no_kit),
        !state.default,
        kits.map { kit -> kit.title to { onSetInfo(medicine.copy(kitId = kit.id)) } }
    )
}

/**
 * Draws a single-line outlined field whose label is a string resource id. With readOnly set, the
 * field can still take focus but cannot be edited.
 */
@Composable
internal fun InfoField(
    value: String,
    label: Int,
    readOnly: Boolean = false,
    modifier: Modifier = Modifier.fillMaxWidth(),
    onChange: (String) -> Unit
) = OutlinedTextField(value, onChange, modifier, readOnly = readOnly, singleLine = true, label = { Text(stringResource(label)) })

@Composable
internal fun DateField(millis: Long, label: Int, readOnly: Boolean, onDate: (Long) -> Unit) {
    // Keyed on millis, so when the stored date changes the text resets to its formatted form, and
    // 0 gives empty text.
    var text by remember(millis) { mutableStateOf(formatDate(millis)) }
    InfoField(text, label, readOnly) {
        text = it
        // Text that does not parse, such as a partial 01.02., is shown but not stored.
        parseDate(it)?.let(onDate)
    }
}

/**
 * Shows current on a text button that opens a menu of labelled actions. Picking one runs that
 * action and closes the menu.
 */
@Composable
internal fun Choice(current: String, enabled: Boolean, options: List<Pair<String, () -> Unit>>) = Box {
    var expanded by remember { mutableStateOf(false) }
    TextButton({ expanded = true }, enabled = enabled) { Text(current) }
    DropdownMenu(expanded, { expanded = false }) {
        options.forEach { (title, pick) -> DropdownMenuItem({ Text(title) }, { pick(); expanded = false }) }
    }
}
