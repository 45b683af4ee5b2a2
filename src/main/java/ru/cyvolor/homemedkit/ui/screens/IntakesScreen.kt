/*
 * Shows the saved intakes and edits a single intake. IntakesScreen collects the intake list while
 * the lifecycle is at least started and opens an intake by id, and back goes to the medicines
 * screen. IntakeScreen reads its intake and error message from IntakeViewModel and writes every
 * field change back through setIntake, so the view model holds the only copy of the form. The
 * period chips store a day count, with extra fields for an end date or a custom number of days.
 */
package ru.cyvolor.homemedkit.ui.screens

import androidx.activity.compose.*
import androidx.compose.foundation.*
import androidx.compose.foundation.layout.*
import androidx.compose.foundation.lazy.*
import androidx.compose.material.icons.*
import androidx.compose.material.icons.filled.*
import androidx.compose.material3.*
import androidx.compose.runtime.*
import androidx.compose.ui.*
import androidx.compose.ui.res.*
import androidx.compose.ui.unit.*
import androidx.lifecycle.compose.*
import androidx.lifecycle.viewmodel.compose.*
import ru.cyvolor.homemedkit.HomeMeds
import ru.cyvolor.homemedkit.R
import ru.cyvolor.homemedkit.helpers.*
import ru.cyvolor.homemedkit.models.viewModels.*

@Composable
fun IntakesScreen(onIntake: (Long) -> Unit, onMedicines: () -> Unit) {
    // remember keeps one Flow across recompositions, so the query is not restarted on every
    // redraw.
    val intakes by remember { HomeMeds.database.intakeDAO().getList() }.collectAsStateWithLifecycle(emptyList())

    BackHandler(onBack = onMedicines)
    if (intakes.isEmpty()) Text(stringResource(R.string.no_intakes), Modifier.padding(16.dp))
    LazyColumn {
        items(intakes, key = { it.id }) {
            ListItem(
                headlineContent = { Text(it.title) },
                supportingContent = { Text(stringResource(Periods.getValue(it.period).title)) },
                trailingContent = { Text(it.time) },
                modifier = Modifier.clickable { onIntake(it.id) }
            )
        }
    }
}

@Composable
fun IntakeScreen(onBack: () -> Unit) {
    val model: IntakeViewModel = viewModel()
    val intake by model.intake.collectAsStateWithLifecycle()
    val message by model.message.collectAsStateWithLifecycle()
    // Resolved from the stored day count on each recomposition. This decides which chip is
    // selected and which extra field appears.
    val period = Periods.getValue(intake.period)

    // Delete appears only for a saved intake, one whose id is not 0. The check button closes the
    // screen only when the view model accepts the save.
    Scaffold(topBar = {
        TopAppBar(title = {}, navigationIcon = { MedicineTopBarNavigation(onBack) }, actions = {
            if (intake.id != 0L) IconButton({ model.delete(); onBack() }) {
                Icon(Icons.Default.Delete, contentDescription = stringResource(R.string.delete_action))
            }
            IconButton({ if (model.save()) onBack() }) {
                Icon(Icons.Default.Check, contentDescription = stringResource(R.string.save))
            }
        })
    }) { padding ->
        Column(Modifier.padding(padding).padding(12.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            message?.let { Text(stringResource(it), color = MaterialTheme.colorScheme.error) }
            InfoField(intake.time, R.string.time) { model.setIntake(intake.copy(time = it)) }
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                Periods.entries.forEach {
                    FilterChip(period == it, { model.setIntake(intake.copy(period = it.days)) }, { Text(stringResource(it.title)) })
                }
            }
            // endDate is edited only for PICK, but it stays stored when another period is picked.
            if (period == Periods.PICK) DateField(intake.endDate, R.string.end_date, false) {
                model.setIntake(intake.copy(endDate = it))
            }
            if (period == Periods.OTHER) {
                // days keeps the raw text, so half-typed or empty input stays visible. Because it
                // is keyed on intake.period, it resets whenever a chip or a valid number changes
                // the period.
                var days by remember(intake.period) { mutableStateOf(intake.period.toString()) }
                InfoField(days, R.string.intake_days) { text ->
                    days = text
                    // Non-numeric text stays on screen but is never stored.
                    text.toIntOrNull()?.let { model.setIntake(intake.copy(period = it)) }
                }
            }
        }
    }
}
