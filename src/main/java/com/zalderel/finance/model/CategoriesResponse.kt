/*
 * Wraps a list of Category values in a single object.
 */
package com.zalderel.finance.model

data class CategoriesResponse(
    val categories: List<Category>
)
