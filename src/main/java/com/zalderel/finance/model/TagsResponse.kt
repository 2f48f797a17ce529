/*
 * Wraps a list of Tag values under a single tags field.
 */
package com.zalderel.finance.model

data class TagsResponse(
    val tags: List<Tag>
)
