/*
 * Supplies the parts of the medicines list screen. The input parts only change MedicinesViewModel
 * state, namely search text, picked kits and dialog flags. The view model does the filtering, so
 * the list just shows the medicines it is given, keyed by id and scrolled by the state's
 * listState. Button actions and texts for the filter and exit dialogs are small separate functions
 * for the screen to put together. MedicineImage loads a saved picture from app storage or falls
 * back to an icon.
 */
package ru.cyvolor.homemedkit.ui.screens

import android.graphics.*
import androidx.compose.foundation.*
import androidx.compose.foundation.layout.*
import androidx.compose.foundation.lazy.*
import androidx.compose.material.icons.*
import androidx.compose.material.icons.filled.*
import androidx.compose.material3.*
import androidx.compose.runtime.*
import androidx.compose.ui.*
import androidx.compose.ui.graphics.*
import androidx.compose.ui.layout.*
import androidx.compose.ui.platform.*
import androidx.compose.ui.res.*
import androidx.compose.ui.unit.*
import java.io.*
import ru.cyvolor.homemedkit.R
import ru.cyvolor.homemedkit.data.*
import ru.cyvolor.homemedkit.data.model.*
import ru.cyvolor.homemedkit.models.states.*
import ru.cyvolor.homemedkit.models.viewModels.*

@Composable
fun MedicinesTitle(model: MedicinesViewModel, state: MedicinesState) = TextField(
    state.search,
    model::setSearch,
    placeholder = { Text(stringResource(R.string.search)) },
    leadingIcon = { Icon(Icons.Default.Search, contentDescription = null) },
    singleLine = true
)

@Composable
fun MedicinesActions(model: MedicinesViewModel, state: MedicinesState) = IconButton({ model.showFilter(true) }) {
    Icon(Icons.Default.FilterList, contentDescription = stringResource(R.string.kits))
}

@Composable
fun MedicinesFab(
    model: MedicinesViewModel,
    state: MedicinesState,
    navigateToScanner: () -> Unit,
    navigateToMedicine: (Long) -> Unit
) = Column(horizontalAlignment = Alignment.End, verticalArrangement = Arrangement.spacedBy(8.dp)) {
    // Id 0 opens a new empty medicine, because MedicineViewModel finds no row for that id.
    SmallFloatingActionButton({ navigateToMedicine(0) }) {
        Icon(Icons.Default.Add, contentDescription = stringResource(R.string.add_medicine))
    }
    ExtendedFloatingActionButton(
        text = { Text(stringResource(R.string.scan)) },
        icon = { Icon(Icons.Default.QrCodeScanner, contentDescription = null) },
        onClick = navigateToScanner
    )
}

@Composable
fun MedicinesList(medicines: List<MedicineList>, navigateToMedicine: (Long) -> Unit, state: MedicinesState, padding: PaddingValues) =
    LazyColumn(Modifier.padding(padding), state.listState) {
        // Using ids as keys keeps each row's state with its medicine when filtering removes or
        // reorders rows.
        items(medicines, key = { it.id }) { MedicineItem(it, navigateToMedicine) }
    }

/**
 * index must be valid for kits. A click anywhere on the row toggles that kit; the checkbox only
 * mirrors the picked set, since its onCheckedChange is null.
 */
@Composable
fun DialogKitItem(kits: List<KitEntity>, state: MedicinesState, model: MedicinesViewModel, index: Int) = Row(
    Modifier.fillMaxWidth().clickable { model.pickKit(kits[index].id) },
    verticalAlignment = Alignment.CenterVertically
) {
    Checkbox(kits[index].id in state.kits, onCheckedChange = null)
    Text(kits[index].title)
}

/**
 * Apply only closes the dialog, because each kit already took effect when it was toggled.
 */
fun filterConfirm(model: MedicinesViewModel) = { model.showFilter(false) }

/**
 * Clear empties the picked kits, which shows every medicine again, then closes the dialog.
 */
fun filterCancel(model: MedicinesViewModel) = {
    model.clearKits()
    model.showFilter(false)
}

@Composable
fun filterApplyText() = Text(stringResource(R.string.apply))

@Composable
fun filterClearText() = Text(stringResource(R.string.clear))

@Composable
fun filterDialogTitle() = Text(stringResource(R.string.kits))

@Composable
fun exitButtonText() = Text(stringResource(R.string.exit))

@Composable
fun cancelButtonText() = Text(stringResource(R.string.cancel))

@Composable
fun exitDialogText() = Text(stringResource(R.string.exit_question))

@Composable
fun MedicineImage(image: String, modifier: Modifier) {
    val dir = LocalContext.current.filesDir
    // Decoded once per image name. A missing or unreadable file gives null, and the placeholder
    // icon is drawn instead.
    val bitmap = remember(image) { BitmapFactory.decodeFile(File(dir, image).path)?.asImageBitmap() }
    // Crop fills the given size without distorting the picture.
    if (bitmap != null) Image(bitmap, contentDescription = null, modifier, contentScale = ContentScale.Crop)
    else Icon(painterResource(R.drawable.vector_medicine), contentDescription = null, modifier)
}
