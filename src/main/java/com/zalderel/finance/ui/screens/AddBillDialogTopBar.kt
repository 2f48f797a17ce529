/*
 * Draws the dialog's top app bar with its title and a navigation icon that calls onDismiss when
 * tapped.
 */
package com.zalderel.finance.ui.screens

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable

internal class AddBillDialogTopBar(private val onDismiss: () -> Unit) {
    /**
     * TopAppBar is experimental in Material3, hence the opt-in.
     */
    @OptIn(ExperimentalMaterial3Api::class)
    @Composable fun Content() {
        TopAppBar(
            title = {
                addBillDialogTopBarTitle()
            },
            navigationIcon = {
                AddBillDialogNavIcon(onDismiss).Content()
            }
        )
    }
}
