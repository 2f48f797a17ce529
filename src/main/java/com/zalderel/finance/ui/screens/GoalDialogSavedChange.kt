package com.zalderel.finance.ui.screens

import androidx.compose.runtime.MutableState

/** From [GoalDialog]: stores the edited saved amount text. */
internal class GoalDialogSavedChange(
    private val saved: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(value: String) {
        // Kept as raw text; an unparsable value is saved as 0.0.
        saved.value = value
    }
}
