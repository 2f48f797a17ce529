/*
 * Turns the goal dialog's text fields into one GoalRequest when invoked, reading every
 * MutableState at call time so the latest edits are sent.
 */
package com.zalderel.finance.ui.screens

import androidx.compose.runtime.MutableState
import com.zalderel.finance.model.GoalRequest
import com.zalderel.finance.model.SavingsGoal

/** From [GoalDialog]: builds a [GoalRequest] from the entered fields and hands it to onSave. */
internal class GoalDialogSaveAction(
    private val onSave: (GoalRequest) -> Unit,
    private val initial: SavingsGoal?,
    private val name: MutableState<String>,
    private val target: MutableState<String>,
    private val saved: MutableState<String>,
    private val currency: MutableState<String>,
    private val date: MutableState<String>,
    private val note: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        // Amounts that don't parse become 0.0, so target "12,5" gives 0.0. A blank currency falls
        // back to "BHD" and a blank date becomes null. When initial is null, id and is_done are
        // null.
        onSave(GoalRequest(
            id = initial?.id,
            name = name.value.trim(),
            target_amount = target.value.toDoubleOrNull() ?: 0.0,
            saved_amount = saved.value.toDoubleOrNull() ?: 0.0,
            currency = currency.value.trim().ifBlank { "BHD" },
            target_date = date.value.trim().ifBlank { null },
            note = note.value.trim(),
            is_done = initial?.is_done,
        ))
    }
}
