package com.zalderel.finance.ui.screens

import androidx.compose.runtime.MutableState

/** From [GoalDialog]: stores the edited note. */
internal class GoalDialogNoteChange(
    private val note: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(value: String) {
        // Stored untrimmed; surrounding whitespace is removed when the goal is saved.
        note.value = value
    }
}
