package com.zalderel.finance.ui.screens

import androidx.compose.runtime.MutableState

/** From [GoalDialog]: stores the edited target date text. */
internal class GoalDialogDateChange(
    private val date: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(value: String) {
        // Kept as text; a blank date is sent as null on save.
        date.value = value
    }
}
