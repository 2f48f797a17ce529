/*
 * Callback that runs onDelete and then onDismiss, so dismissal always follows the delete call.
 */
package com.zalderel.finance.ui.screens

internal class HoldingDialogDeleteAction(
    private val onDelete:  () -> Unit,
    private val onDismiss: () -> Unit,
) : () -> Unit {
    override fun invoke() { onDelete(); onDismiss() }
}
