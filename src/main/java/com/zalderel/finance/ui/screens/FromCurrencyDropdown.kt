/*
 * Renders the source-currency picker inside an ExposedDropdownMenuBox: a read-only field showing
 * fromCur, with a menu that lists every entry of currencies. Picking an item stores it in fromCur
 * and closes the menu, while dismissing only closes it.
 */
package com.zalderel.finance.ui.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBoxScope
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier

// Content of the source-currency dropdown box: read-only field plus the currency menu.
@OptIn(ExperimentalMaterial3Api::class)
internal class FromCurrencyDropdown(private val fromCur: MutableState<String>, private val fromExpanded: MutableState<Boolean>, private val currencies: List<String>) : @Composable (ExposedDropdownMenuBoxScope) -> Unit {
    @Composable override fun invoke(boxScope: ExposedDropdownMenuBoxScope) {
        // The with block is needed because menuAnchor and ExposedDropdownMenu are members of the
        // box scope.
        with(boxScope) {
            // The field is read-only and onValueChange ignores input, so fromCur changes only
            // through the menu.
            OutlinedTextField(value = readFromCurrency(fromCur), onValueChange = {}, readOnly = true, label = { Text("From") }, trailingIcon = { ExposedDropdownMenuDefaults.TrailingIcon(expanded = readFromExpanded(fromExpanded)) }, modifier = Modifier.fillMaxWidth().menuAnchor())
            ExposedDropdownMenu(expanded = readFromExpanded(fromExpanded), onDismissRequest = { writeFromExpanded(fromExpanded, false) }) {
                // Each item stores its currency before collapsing the menu, and an empty
                // currencies list gives an empty menu.
                for (currency in currencies) { DropdownMenuItem(text = { Text(currency) }, onClick = { writeFromCurrency(fromCur, currency); writeFromExpanded(fromExpanded, false) }) }
            }
        }
    }
}
