package com.zalderel.finance.ui.screens

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

private class CurrencyMenuContent(
    private val currencies: List<String>,
    private val currency: MutableState<String>,
    private val currencyExpanded: MutableState<Boolean>
) {
    @Composable
    operator fun invoke(columnScope: ColumnScope) {
        val currencies = currencies
        val currency = currency
        val currencyExpanded = currencyExpanded
        // There is no loading or empty row, so an empty list shows no items. A pick sets currency
        // to that exact string, then closes the menu.
        for (c in currencies) {
            DropdownMenuItem(
                text = { Text(c) },
                onClick = {
                    currency.value = c
                    currencyExpanded.value = false
                }
            )
        }
    }
}
