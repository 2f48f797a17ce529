package com.zalderel.finance.ui.screens

import androidx.compose.runtime.MutableState

/** From [GoalDialog]: stores the edited goal name. */
internal class GoalDialogNameChange(
    private val name: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(value: String) {
        // Stored untrimmed; trimming happens only when the goal is saved.
        name.value = value
    }
}
