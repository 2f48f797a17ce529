/*
 * Renders each account as a full-width clickable row inside a column, showing its name, its
 * balance with currency, and an edit button. Tapping the row body reaches the click callback
 * through AccountClickAction with the account's id and name. The edit button goes through
 * EditAccountAction, which puts the account into the shared editingAccount state that
 * EditAccountSubmit and CloseEditSheet later read and clear.
 */
package com.zalderel.finance.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zalderel.finance.model.Account

internal class AccountRows(
    val accounts: List<Account>,
    val onAccountClick: Function2<Int, String, Unit>,
    val editingAccount: MutableState<Account?>
) {

    @Composable
    operator fun invoke(columnScope: ColumnScope) {
        // An empty list draws nothing and never reaches the accounts.last() call below.
        for (account in accounts) {
            // remember keyed on the callback and the account returns the same action object across
            // recompositions until either key changes.
            val onClick = remember(onAccountClick, account) { AccountClickAction(onAccountClick, account) }
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable(onClick = onClick)
                    .padding(horizontal = 16.dp, vertical = 10.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // weight(1f) gives the name all leftover width, so the balance and edit button
                // stay pushed to the right end.
                Text(
                    text = account.name,
                    modifier = Modifier.weight(1f),
                    color = MaterialTheme.colorScheme.onSurface,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Medium
                )
                // Only a type exactly equal to "asset" gets the secondary color; any other string,
                // including a different casing, is drawn in the error color.
                Text(
                    text = formatAmount(account.balance) + " " + account.currency,
                    color = if (account.type == "asset") MaterialTheme.colorScheme.secondary else MaterialTheme.colorScheme.error,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Medium
                )
                Spacer(Modifier.width(8.dp))
                // Keyed on the account, so a changed account value yields a new action holding the
                // current data.
                val onEdit = remember(account) { EditAccountAction(account, editingAccount) }
                IconButton(onClick = onEdit, modifier = Modifier.size(28.dp)) {
                    Icon(Icons.Default.Edit, contentDescription = null)
                }
            }
            // Divider between rows, skipped after the last account
            if (account != accounts.last()) {
                // A thin divider at 30% outline alpha, inset 16 dp to line up with the row text
                // padding.
                HorizontalDivider(
                    modifier = Modifier.padding(horizontal = 16.dp),
                    thickness = 0.5.dp,
                    color = MaterialTheme.colorScheme.outline.copy(alpha = 0.3f)
                )
            }
        }
    }
}
