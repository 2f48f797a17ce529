/*
 * Describes one notification, with type defaulting to "info", is_active to 1, and text fields
 * blank.
 */
package com.zalderel.finance.model

data class NotificationItem(
    val id: Int,
    val title: String = "",
    val message: String = "",
    val type: String = "info",
    val is_active: Int = 1,
    val created_at: String = ""
)
