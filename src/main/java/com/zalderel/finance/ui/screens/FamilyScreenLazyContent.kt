/*
 * Builds the family screen's lazy list from shared state holders, emitting items in a fixed order:
 * a link button, then the members section, then a shared-accounts header and the shared-accounts
 * section. Each section shows one card per list entry, or a single placeholder item when its list
 * is empty. The lists are read through `.value` while the content is built, so the branches follow
 * whatever the holders contain at that moment.
 */
package com.zalderel.finance.ui.screens

import android.content.Context
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zalderel.finance.R
import com.zalderel.finance.model.Account
import com.zalderel.finance.model.FamilyMember
import com.zalderel.finance.model.SharedAccount
import kotlinx.coroutines.CoroutineScope

/**
 * Being a `(LazyListScope) -> Unit`, an instance can be passed where a lazy list expects its
 * `LazyListScope` receiver lambda.
 */
internal class FamilyScreenLazyContent(
    private val accounts: MutableState<List<Account>>,
    private val context: Context,
    private val loading: MutableState<Boolean>,
    private val members: MutableState<List<FamilyMember>>,
    private val scope: CoroutineScope,
    private val showLinkDialog: MutableState<Boolean>,
    private val showShareDialog: MutableState<Boolean>,
    private val shared: MutableState<List<SharedAccount>>,
) : (LazyListScope) -> Unit {

    override fun invoke(listScope: LazyListScope) {
        // Link member button
        listScope.item {
            // The button always appears first, whether or not members exist.
            LinkButtonItem(showLinkDialog = showLinkDialog)
        }

        // Members section
        if (members.value.isEmpty()) {
            listScope.item {
                // The empty-members placeholder gets the same dialog flag as the top button.
                EmptyMembersItem(showLinkDialog = showLinkDialog)
            }
        } else {
            // No key is given, so each member card is identified by its position in the list.
            listScope.items(members.value) { member ->
                Card(
                    modifier = Modifier.fillMaxWidth(),
                    shape    = RoundedCornerShape(14.dp),
                    colors   = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface)
                ) {
                    // Member cards receive every state holder plus the scope and context, unlike
                    // shared-account cards.
                    FamilyMemberCardContent(
                        accounts = accounts,
                        context = context,
                        loading = loading,
                        member = member,
                        members = members,
                        scope = scope,
                        shared = shared,
                    )
                }
            }
        }

        // Shared accounts section header
        listScope.item {
            // The header sits between the two sections and needs the current members as well as
            // the share dialog flag.
            MembersHeaderItem(
                members = members,
                showShareDialog = showShareDialog,
            )
        }

        if (shared.value.isEmpty()) {
            listScope.item {
                // Shown as a single centred item in place of any cards when nothing is shared.
                Text(
                    context.getString(R.string.no_shared_accounts),
                    color    = MaterialTheme.colorScheme.onSurfaceVariant,
                    fontSize = 13.sp,
                    modifier = Modifier.fillMaxWidth(),
                    textAlign = TextAlign.Center
                )
            }
        } else {
            // Uses the same card shape and colours as the member cards, also without keys.
            listScope.items(shared.value) { sa ->
                Card(
                    modifier = Modifier.fillMaxWidth(),
                    shape    = RoundedCornerShape(14.dp),
                    colors   = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface)
                ) {
                    // Only the context and the single shared account are passed here.
                    SharedAccountCardContent(
                        context = context,
                        sa = sa,
                    )
                }
            }
        }
    }
}
