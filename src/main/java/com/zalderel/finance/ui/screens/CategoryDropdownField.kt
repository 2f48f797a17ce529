/*
 * Renders a read-only text field that shows the chosen category and anchors an exposed dropdown
 * menu to it. The selection and the open state live in caller-owned MutableState objects, which
 * the menu items also receive along with type.
 */
package com.zalderel.finance.ui.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBoxScope
import androidx.compose.material3.OutlinedTextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.zalderel.finance.model.Category

@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun ExposedDropdownMenuBoxScope.AddRecurringDialogCategoryField(
    category: MutableState<String>,
    categoryExpanded: MutableState<Boolean>,
    type: MutableState<String>,
    filteredCategories: List<Category>
) {
    // Being read-only, the field only displays category.value. menuAnchor lets the box place the
    // menu against this field.
    OutlinedTextField(
        value = category.value,
        onValueChange = CategoryNameOnValueChange,
        modifier = Modifier.fillMaxWidth().menuAnchor(),
        readOnly = true,
        label = {},
        trailingIcon = { RecurringCategoryTrailingIcon(categoryExpanded)() }
    )
    // remember keeps one dismiss handler across recompositions, built from the first
    // categoryExpanded passed in.
    ExposedDropdownMenu(
        expanded = categoryExpanded.value,
        onDismissRequest = remember { CloseCategoryMenu(categoryExpanded) }
    ) {
        CategoryMenuItems(
            filteredCategories = filteredCategories,
            type = type,
            categoryExpanded = categoryExpanded,
            category = category
        )
    }
}
