/*
 * Carries a scanner result: the medicine row id and whether that code was already stored.
 */
package ru.cyvolor.homemedkit.models.events

sealed interface Response {
    data class Success(val id: Long, val duplicate: Boolean) : Response
}
