/*
 * Renders a read-only category field whose dropdown lists an "All" entry followed by the
 * categories from the current transactions response. The field and the menu share selectedCategory
 * and categoryExpanded: picking any entry writes the choice and closes the menu, while dismissing
 * only closes it.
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
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.zalderel.finance.R
import com.zalderel.finance.model.TransactionsResponse

// Supplies the ExposedDropdownMenuBox category field: selected value label,
// the dropdown menu of available categories, and the trailing expand icon.
class CategoryFilterDropdown(
    private val selectedCategory: MutableState<String>,
    private val categoryExpanded: MutableState<Boolean>,
    private val state: State<TransactionsResponse?>,
) {
    /**
     * Must be called from an ExposedDropdownMenuBox content lambda, since menuAnchor and
     * ExposedDropdownMenu come from that receiver scope.
     */
    @Composable
    fun ExposedDropdownMenuBoxScope.Content() {
        // onValueChange ignores input because the field is read-only, so its text changes only
        // through the menu items below.
        OutlinedTextField(
            value = selectedCategory.value,
            onValueChange = {},
            readOnly = true,
            label = { Text(stringResource(R.string.filter_category)) },
            trailingIcon = {
                ExposedDropdownMenuDefaults.TrailingIcon(expanded = categoryExpanded.value)
            },
            modifier = Modifier
                .fillMaxWidth()
                .menuAnchor(),
        )
        ExposedDropdownMenu(
            expanded = categoryExpanded.value,
            onDismissRequest = { categoryExpanded.value = false },
        ) {
            // The "All" entry writes an empty string, the same value ResetFiltersAction stores
            // into selectedCategory.
            DropdownMenuItem(
                text = { Text(stringResource(R.string.tab_all)) },
                onClick = {
                    selectedCategory.value = ""
                    categoryExpanded.value = false
                },
            )
            // A null response yields an empty list through orEmpty, so while state holds null the
            // menu shows only the "All" entry.
            val availableCategories = state.value?.available_categories.orEmpty()
            availableCategories.forEach { category ->
                DropdownMenuItem(
                    text = { Text(category) },
                    onClick = {
                        selectedCategory.value = category
                        categoryExpanded.value = false
                    },
                )
            }
        }
    }
}
