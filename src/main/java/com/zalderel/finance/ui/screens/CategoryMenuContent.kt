package com.zalderel.finance.ui.screens

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.zalderel.finance.model.Category

private class CategoryMenuContent(
    private val filteredCats: List<Category>,
    private val catsLoading: State<Boolean>,
    private val catExpanded: MutableState<Boolean>,
    private val category: MutableState<String>
) {
    @Composable
    operator fun invoke(columnScope: ColumnScope) {
        val filteredCats = filteredCats
        val catsLoading = catsLoading
        val catExpanded = catExpanded
        val category = category
        // Loading is checked first, so no categories show while it is true. The placeholder's
        // click does nothing, so the menu stays open.
        if (catsLoading.value) {
            DropdownMenuItem(
                text = { Text("Loading...") },
                onClick = {}
            )
        } else if (filteredCats.isEmpty()) {
            // An empty list gets a single row that only closes the menu and leaves category
            // unchanged.
            DropdownMenuItem(
                text = { Text("No categories") },
                onClick = { catExpanded.value = false }
            )
        } else {
            // A pick stores the category's name, not the object, then closes the menu. A null icon
            // becomes an empty string, so the label starts with a space.
            for (cat in filteredCats) {
                DropdownMenuItem(
                    text = { Text("${cat.icon ?: ""} ${cat.name}") },
                    onClick = {
                        category.value = cat.name
                        catExpanded.value = false
                    }
                )
            }
        }
    }
}
