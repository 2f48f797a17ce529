/*
 * Adds one clickable card per holding to a lazy list. For each holding it computes the market
 * value and the gain against average cost, then passes both to HoldingCardContent for display.
 * Tapping a card writes that holding into the shared editing state, which portfolioEditSubmit
 * clears after a successful save.
 */
package com.zalderel.finance.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.zalderel.finance.model.Holding

fun LazyListScope.PortfolioLazyColumnContent(
        holdings: MutableState<List<Holding>>,
        editing: MutableState<Holding?>,
) {
    val list = holdings.value
    // No key is given to items, so list entries are tracked by their position.
    items(list) { holding ->
        val value = holding.quantity * holding.current_price
        // Example: avg_cost 10, current_price 12 and quantity 5 give a gain of (12 - 10) * 5 = 10
        // and a value of 60. A price below cost gives a negative gain.
        val gain = (holding.current_price - holding.avg_cost) * holding.quantity
        // Tapping a card opens it in the edit dialog
        val editAction = remember(holding) { { editing.value = holding } }
        Card(
            modifier = Modifier.fillMaxWidth().clickable(onClick = editAction),
            shape = RoundedCornerShape(14.dp),
            colors =
                CardDefaults.cardColors(
                    containerColor = MaterialTheme.colorScheme.surface,
                ),
        ) {
            HoldingCardContent(holding = holding, gain = gain, value = value)
        }
    }
}
