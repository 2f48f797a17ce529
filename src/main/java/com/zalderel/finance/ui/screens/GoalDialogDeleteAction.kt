package com.zalderel.finance.ui.screens

import com.zalderel.finance.model.SavingsGoal

/** From [GoalDialog]: hands the goal being edited to onDelete. */
internal class GoalDialogDeleteAction(
    private val onDelete: (SavingsGoal) -> Unit,
    private val initial: SavingsGoal,
) : () -> Unit {
    override fun invoke() {
        // Passes the goal as first given, not the edited field values.
        onDelete(initial)
    }
}
