/*
 * Builds a save request from the dialog's text states when invoked and passes it to the supplied
 * callback. Each state is read at invoke time, so the request reflects the latest edits. The
 * request carries an id only when initial is non-null.
 */
package com.zalderel.finance.ui.screens

import androidx.compose.runtime.MutableState
import com.zalderel.finance.model.FixedAsset
import com.zalderel.finance.model.FixedAssetRequest

/** Assembles a [FixedAssetRequest] from form fields and fires [onSave]. */
internal class FixedAssetDialogSaveAction(
    private val onSave: (FixedAssetRequest) -> Unit,
    private val initial: FixedAsset?,
    private val nameState: MutableState<String>,
    private val categoryState: MutableState<String>,
    private val currencyState: MutableState<String>,
    private val purchaseValueState: MutableState<String>,
    private val currentValueState: MutableState<String>,
    private val purchaseDateState: MutableState<String>,
    private val statusState: MutableState<String>,
    private val notesState: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        // A blank or whitespace-only name returns early, so onSave is not called.
        if (nameState.value.isBlank()) return
        // Unparseable numbers fall back to 0.0, so "12,5" gives 0.0. A blank currency becomes BHD,
        // and a blank date becomes null.
        onSave(
            FixedAssetRequest(
                id = initial?.id,
                name = nameState.value.trim(),
                category = categoryState.value,
                currency = currencyState.value.ifBlank { "BHD" },
                purchase_value = purchaseValueState.value.toDoubleOrNull() ?: 0.0,
                current_value = currentValueState.value.toDoubleOrNull() ?: 0.0,
                purchase_date = purchaseDateState.value.takeIf { it.isNotBlank() },
                status = statusState.value,
                notes = notesState.value,
            ),
        )
    }
}
