/*
 * Holds one list entry's id, title and link.
 */
package com.talratia.keralalotteryleadingstar.model

data class Main(
    val id: Int,
    val title: String,
    val link: String
)
