/*
 * Builds a PortfolioRequest from the dialog's shared text states and passes it to onSave when
 * invoked. The same MutableState objects the field-change callbacks write to are read here, so it
 * sees the latest typed values. Numeric text is parsed leniently, required fields are checked, and
 * optional fields get fallbacks.
 */
package com.zalderel.finance.ui.screens

import androidx.compose.runtime.MutableState
import com.zalderel.finance.model.Holding
import com.zalderel.finance.model.PortfolioRequest

internal class HoldingDialogSaveAction(
    private val onSave:        (PortfolioRequest) -> Unit,
    private val initial:       Holding?,
    private val qtyState:      MutableState<String>,
    private val avgCostState:  MutableState<String>,
    private val curPriceState: MutableState<String>,
    private val symbolState:   MutableState<String>,
    private val nameState:     MutableState<String>,
    private val marketState:   MutableState<String>,
    private val exchangeState: MutableState<String>,
    private val currencyState: MutableState<String>,
    private val notesState:    MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        // Blank or unparsable text becomes 0.0, so "abc" saves a zero quantity while "12.5" gives
        // 12.5; avg and cur follow the same rule.
        val qty      = qtyState.value.toDoubleOrNull() ?: 0.0
        val avg      = avgCostState.value.toDoubleOrNull() ?: 0.0
        val cur      = curPriceState.value.toDoubleOrNull() ?: 0.0

        // Symbol and name are required; blank market, exchange and currency fall back to defaults.
        if (symbolState.value.isBlank() || nameState.value.isBlank()) return

        // The id is null when initial is null and the existing holding's id otherwise. The symbol
        // is trimmed and uppercased, so " aapl " becomes "AAPL". Market, exchange and currency are
        // not trimmed, only replaced when blank. Notes pass through unchanged.
        onSave(PortfolioRequest(
            id                = initial?.id,
            symbol            = symbolState.value.trim().uppercase(),
            company_name      = nameState.value.trim(),
            market            = marketState.value.ifBlank { "BD" },
            exchange          = exchangeState.value.ifBlank { "DSE" },
            quantity          = qty,
            avg_cost          = avg,
            currency          = currencyState.value.ifBlank { "BHD" },
            current_price     = cur,
            notes             = notesState.value,
        ))
    }
}
