/*
 * Lists the dose units with their display strings. of maps a stored key to its unit and falls back
 * to PIECES for an empty or unknown key.
 */
package ru.cyvolor.homemedkit.helpers

import androidx.annotation.*
import ru.cyvolor.homemedkit.R

enum class DoseTypes(@param:StringRes val title: Int) {
    PIECES(R.string.dose_pieces),
    ML(R.string.dose_ml),
    G(R.string.dose_g);

    companion object {
        fun of(key: String) = entries.firstOrNull { it.name == key } ?: PIECES
    }
}
