/*
 * Only name is required; parent and icon default to empty, type to "expense".
 */
package com.zalderel.finance.model

data class CategoryRequest(
    val name: String,
    val parent: String = "",
    val type: String = "expense",
    val icon: String = ""
)
