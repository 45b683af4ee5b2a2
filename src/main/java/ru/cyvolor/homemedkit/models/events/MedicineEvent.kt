/*
 * Tells MedicineViewModel.onEvent to open or close the delete confirmation dialog.
 */
package ru.cyvolor.homemedkit.models.events

enum class MedicineEvent {
    ShowDialogDelete,
    HideDialogDelete
}
