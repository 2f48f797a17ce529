/*
 * Carries a tag's name and color, with the same default color string as Tag.
 */
package com.zalderel.finance.model

data class TagRequest(
    val name:  String,
    val color: String = "#6B7280"
)
