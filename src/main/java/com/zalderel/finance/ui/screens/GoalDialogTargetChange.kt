package com.zalderel.finance.ui.screens

import androidx.compose.runtime.MutableState

/** From [GoalDialog]: stores the edited target amount text. */
internal class GoalDialogTargetChange(
    private val target: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(value: String) {
        // Kept as raw text; parsed to a number, or 0.0, only on save.
        target.value = value
    }
}
