/*
 * Renders a tappable back icon that closes the dialog by calling onDismiss.
 */
package com.zalderel.finance.ui.screens

import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

internal class AddBillDialogNavIcon(private val onDismiss: () -> Unit) {
    @Composable fun Content() {
        IconButton(onClick = onDismiss) {
            addBillDialogBackIcon()
        }
    }
}
