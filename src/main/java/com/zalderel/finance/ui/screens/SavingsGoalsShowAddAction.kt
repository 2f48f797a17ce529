package com.zalderel.finance.ui.screens

import androidx.compose.runtime.MutableState

/** From [SavingsGoalsScreen]: sets showAdd so the add dialog appears. */
internal class SavingsGoalsShowAddAction(
    private val showAdd: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        // Only ever sets true; this action never hides the dialog.
        showAdd.value = true
    }
}
