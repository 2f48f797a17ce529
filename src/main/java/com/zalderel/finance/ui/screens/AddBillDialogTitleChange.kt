/*
 * Writes a new title string straight into the shared title holder.
 */
package com.zalderel.finance.ui.screens

import androidx.compose.runtime.MutableState

internal class AddBillDialogTitleChange(private val title: MutableState<String>) {
    fun invoke(it: String) { title.value = it }
}
