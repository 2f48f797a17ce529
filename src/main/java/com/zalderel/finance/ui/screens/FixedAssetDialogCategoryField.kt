/*
 * Renders the category picker as a read-only text field anchored to a dropdown menu, driven by two
 * shared Compose states. The field shows the chosen category, and the expanded flag decides
 * whether the menu is shown. Picking an item writes the category and closes the menu.
 */
package com.zalderel.finance.ui.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExposedDropdownMenuBoxScope
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.zalderel.finance.R

/** The Category exposed-dropdown composable. */
internal class FixedAssetDialogCategoryField(
    private val categoryState: MutableState<String>,
    private val categoryExpandedState: MutableState<Boolean>,
    private val categories: List<String>,
) : @Composable (ExposedDropdownMenuBoxScope) -> Unit {
    @Composable
    override fun invoke(scope: ExposedDropdownMenuBoxScope) = with(scope) {
        // onValueChange ignores input because readOnly is set, so the category changes only
        // through menu items. menuAnchor positions the menu against this field.
        OutlinedTextField(
            value = categoryState.value,
            onValueChange = {},
            readOnly = true,
            label = { Text(stringResource(R.string.fixed_asset_category)) },
            trailingIcon = { ExposedDropdownMenuDefaults.TrailingIcon(expanded = categoryExpandedState.value) },
            modifier = Modifier.fillMaxWidth().menuAnchor(),
        )
        ExposedDropdownMenu(
            expanded = categoryExpandedState.value,
            onDismissRequest = { categoryExpandedState.value = false },
        ) {
            // Each list entry becomes one item, in list order. An empty list gives an empty menu.
            categories.forEach { category ->
                DropdownMenuItem(
                    text = { Text(category) },
                    onClick = {
                        categoryState.value = category
                        categoryExpandedState.value = false
                    },
                )
            }
        }
    }
}
