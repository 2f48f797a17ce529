/*
 * Holds one tag; color and usage count take defaults when not supplied.
 */
package com.zalderel.finance.model

data class Tag(
    val id:          Int,
    val name:        String,
    val color:       String = "#6B7280",
    val usage_count: Int    = 0
)
