/*
 * Converts between epoch millis and dd.MM.yyyy text, with 0 meaning no date. Strict parsing
 * rejects impossible days, such as a 32nd.
 */
package ru.cyvolor.homemedkit.helpers

import java.text.*
import java.util.*

private fun dateFormat() = SimpleDateFormat("dd.MM.yyyy", Locale.getDefault()).apply { isLenient = false }

fun formatDate(millis: Long): String = if (millis == 0L) "" else dateFormat().format(millis)

/** null while [text] is no dd.MM.yyyy date. */
fun parseDate(text: String): Long? = runCatching { dateFormat().parse(text)?.time }.getOrNull()
