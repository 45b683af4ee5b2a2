/*
 * Maps an intake period in days to a choice with a title.
 */
package ru.cyvolor.homemedkit.helpers

import androidx.annotation.StringRes
import ru.cyvolor.homemedkit.R

enum class Periods(val days: Int, @param:StringRes val title: Int) {
    PICK(-1, R.string.intake_period_pick),
    OTHER(21, R.string.intake_period_other),
    INDEFINITE(38500, R.string.intake_period_indef);

    companion object {
        /**
         * Needs an exact match: 38500 gives INDEFINITE, while 7 gives OTHER.
         */
        fun getValue(days: Int): Periods = entries.firstOrNull { it.days == days } ?: OTHER
    }
}
