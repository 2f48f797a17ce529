/*
 * Shows a bill's status as a small label in the caller's color, with each underscore turned into a
 * space, so a status such as "past_due" reads "past due".
 */
package com.zalderel.finance.ui.screens

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.zalderel.finance.model.Bill

internal class BillRowStatusText(
    private val bill: Bill,
    private val statusColor: Color
) {
    @Composable
    operator fun invoke() {
        // Only underscores change, and letter case is left as the status string has it.
        Text(
            text = bill.status.replace("_", " "),
            modifier = Modifier.padding(horizontal = 6.dp, vertical = 2.dp),
            color = statusColor,
            style = MaterialTheme.typography.labelSmall
        )
    }
}
