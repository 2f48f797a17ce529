/*
 * Builds one dropdown menu item per string in currencies, in list order, each labelled through
 * CurrencyItemLabel and wired to a SelectCurrencyAction that shares the currency and expanded
 * states.
 */
package com.zalderel.finance.ui.screens

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

internal class CurrencyMenuItems(
    private val currencies: List<String>,
    private val currencyState: MutableState<String>,
    private val currencyExpandedState: MutableState<Boolean>
) {
    @Composable
    operator fun invoke(menuScope: ColumnScope) {
        for (c in currencies) {
            DropdownMenuItem(
                text = {
                    CurrencyItemLabel(
                        c
                    )()
                },
                onClick = remember(c) {
                    // remember(c) keeps one action object per string across recompositions and
                    // rebuilds it only when that string changes.
                    SelectCurrencyAction(
                        c,
                        currencyState,
                        currencyExpandedState
                    )
                }
            )
        }
    }
}
