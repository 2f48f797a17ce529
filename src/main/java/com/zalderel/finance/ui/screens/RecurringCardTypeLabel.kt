package com.zalderel.finance.ui.screens

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.zalderel.finance.R

// Small colored label showing the transaction type on a recurring card.
internal class RecurringCardTypeLabel(
    private val rec: com.zalderel.finance.model.RecurringTransaction,
    private val typeColor: Color,
) {
    @Composable
    operator fun invoke() {
        // Shows the translated type; any type other than income or expense reads as a transfer.
        // The caller picks typeColor, so the label never derives its color from the type.
        Text(
            text = stringResource(
                when (rec.type) {
                    "income" -> R.string.income
                    "expense" -> R.string.expense
                    else -> R.string.transfer
                }
            ),
            color = typeColor,
            style = androidx.compose.material3.MaterialTheme.typography.labelSmall,
            modifier = androidx.compose.ui.Modifier.padding(horizontal = 6.dp, vertical = 2.dp)
        )
    }
}
