/*
 * Renders one group's section of a lazy list: an optional net-total heading, a full-width rounded
 * card holding the group's account rows, and a bottom spacer. The total is looked up by group name
 * in the shared accounts response state, so the heading appears or changes as that response does.
 * The click callback and the account-being-edited state are passed through to AccountRows.
 */
package com.zalderel.finance.ui.screens

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.zalderel.finance.model.Account
import com.zalderel.finance.model.AccountsResponse

internal class GroupHeaderItemContent(
    private val groupName: String,
    private val responseState: State<AccountsResponse?>,
    private val accounts: List<Account>,
    private val onAccountClick: (Int, String) -> Unit,
    private val editingAccountState: MutableState<Account?>
) {
    @Composable
    operator fun invoke(itemScope: LazyItemScope) {
        val groupTotal = responseState.value?.group_totals?.get(groupName)
        // The group's net total is only shown when the response has one for this group
        if (groupTotal != null)
            // The net amount goes through formatAmount and is followed by the response's currency,
            // which falls back to BHD when the response or its currency is null.
            Text(
                text = "${formatAmount(groupTotal.net)} ${(responseState.value?.currency ?: "BHD")}",
                modifier = Modifier
                    .padding(
                        start = 0.0.dp,
                        top = 4.0.dp,
                        end = 0.0.dp,
                        bottom = 4.0.dp
                    ),
                color = MaterialTheme.colorScheme.primary,
                fontSize = 15.0.sp,
                fontWeight = FontWeight.Bold
            )
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(12.0.dp),
            colors = CardDefaults.cardColors(
                containerColor = MaterialTheme.colorScheme.surface
            )
        ) {
            // AccountRows is invoked with the card's ColumnScope as receiver, so its rows stack
            // vertically inside the card.
            AccountRows(
                accounts,
                onAccountClick,
                editingAccountState
            )(this)
        }
        // Keeps 12 dp of space between this group and whatever follows it.
        Spacer(
            modifier = Modifier.height(12.0.dp)
        )
    }
}
