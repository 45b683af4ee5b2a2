package ru.cyvolor.homemedkit.models.states

import androidx.compose.foundation.lazy.*

/** [kits]: picked in the filter; none shows all. */
data class MedicinesState(
    val listState: LazyListState = LazyListState(),
    val search: String = "",
    val kits: Set<Long> = emptySet(),
    val showFilter: Boolean = false,
    val showExit: Boolean = false
)
