package com.zalderel.finance.ui.screens

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

// Small colored label showing the transaction type on a recurring card.
internal class RecurringCardTypeLabel(
    private val rec: com.zalderel.finance.model.RecurringTransaction,
    private val typeColor: Color,
) {
    @Composable
    operator fun invoke() {
        // Shows rec.type as stored, untranslated. The caller picks typeColor, so the label never
        // derives its color from the type.
        Text(
            text = rec.type,
            color = typeColor,
            style = androidx.compose.material3.MaterialTheme.typography.labelSmall,
            modifier = androidx.compose.ui.Modifier.padding(horizontal = 6.dp, vertical = 2.dp)
        )
    }
}
