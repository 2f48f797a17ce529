/*
 * Hides the link dialog when called, as a no-argument callback clearing the shared visibility
 * flag.
 */
package com.zalderel.finance.ui.screens

import androidx.compose.runtime.MutableState

// Üye bağlama diyaloğunu kapatır
internal class DismissLinkDialogAction(
    private val showLinkDialog: MutableState<Boolean>,
) : () -> Unit {

    override fun invoke() {
        showLinkDialog.value = false
    }
}
