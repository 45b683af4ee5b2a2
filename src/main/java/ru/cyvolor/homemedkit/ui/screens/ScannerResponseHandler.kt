/*
 * Turns a scanner response into navigation: a success passes its id, an empty string and its
 * duplicate flag, and other responses do nothing.
 */
package ru.cyvolor.homemedkit.ui.screens

import ru.cyvolor.homemedkit.models.events.Response

internal suspend fun handleScannerResponse(
    response: Response,
    navigateToMedicine: (Long, String, Boolean) -> Unit,
) {
    when (response) {
        is Response.Success -> navigateToMedicine(response.id, "", response.duplicate)
    }
}
