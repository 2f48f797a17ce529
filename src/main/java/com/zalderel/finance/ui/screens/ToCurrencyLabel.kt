/*
 * Composable lambda that renders its captured currency string as a Text element.
 */
package com.zalderel.finance.ui.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal class ToCurrencyLabel(private val currency: String) : @Composable () -> Unit {
    @Composable override fun invoke() { Text(currency) }
}
