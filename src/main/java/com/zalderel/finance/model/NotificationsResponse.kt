/*
 * Wraps a list of notifications, which is empty when none is given at construction.
 */
package com.zalderel.finance.model

data class NotificationsResponse(
    val notifications: List<NotificationItem> = emptyList()
)
