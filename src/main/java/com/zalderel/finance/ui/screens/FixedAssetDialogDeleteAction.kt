package com.zalderel.finance.ui.screens

/** Deleting removes the asset and closes the dialog. */
internal class FixedAssetDialogDeleteAction(
    private val onDelete: () -> Unit,
    private val onDismiss: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        // onDelete runs before onDismiss, so the delete fires while the dialog is still shown.
        onDelete()
        onDismiss()
    }
}
