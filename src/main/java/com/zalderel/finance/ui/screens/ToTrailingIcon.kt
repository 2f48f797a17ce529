/*
 * Composable lambda that draws the dropdown trailing icon, whose expanded look follows toExpanded
 * as read through readToExpanded.
 */
package com.zalderel.finance.ui.screens

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

/**
 * The opt-in is required because ExposedDropdownMenuDefaults is an experimental Material 3 API.
 */
@OptIn(ExperimentalMaterial3Api::class)
internal class ToTrailingIcon(private val toExpanded: MutableState<Boolean>) : @Composable () -> Unit {
    @Composable override fun invoke() { ExposedDropdownMenuDefaults.TrailingIcon(expanded = readToExpanded(toExpanded)) }
}
