/*
 * Emits one menu item per category in list order, each labelled with its icon and name; an empty
 * list emits no items.
 */
package com.zalderel.finance.ui.screens

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import com.zalderel.finance.model.Category

// Menu entries of the category picker: picking one stores its name and closes the menu.
@Composable
internal fun ColumnScope.CategoryDropdownContent(
    filteredCats: List<Category>,
    categoryState: MutableState<String>,
    catExpandedState: MutableState<Boolean>
) {
    for (category in filteredCats) {
        // A null icon prints as empty text, so a category Food with no icon shows as " Food" with
        // a leading space.
        DropdownMenuItem(
            text = { Text("${category.icon ?: ""} ${category.name}") },
            onClick = {
                categoryState.value = category.name
                catExpandedState.value = false
            }
        )
    }
}
