/*
 * Holds one row of IntakeDAO.getList; its field names match that query's aliases.
 */
package ru.cyvolor.homemedkit.data.model

data class IntakeList(val id: Long, val title: String, val time: String, val period: Int)
