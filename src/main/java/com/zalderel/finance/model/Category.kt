/*
 * Describes one category; parent and icon are nullable, and type defaults to "expense".
 */
package com.zalderel.finance.model

data class Category(
    val id: Int,
    val name: String,
    val parent: String? = null,
    val icon: String? = null,
    val type: String = "expense"
)
