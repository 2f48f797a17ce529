/*
 * Shows the add-recurring title in a Material 3 top app bar, with a close icon button that calls
 * onDismiss.
 */
package com.zalderel.finance.ui.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import com.zalderel.finance.R

@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun AddRecurringTopBarContent(onDismiss: () -> Unit) {
    // The close button has no enabled flag, so it stays usable even while a save is running.
    TopAppBar(title = { Text(stringResource(R.string.add_recurring)) }, navigationIcon = { IconButton(onClick = onDismiss, content = { Icon(Icons.Default.Close, contentDescription = null) }) })
}
