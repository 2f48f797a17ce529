package com.zalderel.finance.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material.icons.filled.AccountCircle
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zalderel.finance.BuildConfig
import com.zalderel.finance.R
import com.zalderel.finance.data.LocaleManager
import com.zalderel.finance.data.ThemeManager
import com.zalderel.finance.data.TokenManager
import com.zalderel.finance.ui.theme.ZalderelGray
import com.zalderel.finance.ui.theme.ZalderelRed

/**
 * The Settings tab: the signed-in user, links to the other screens, theme, language, biometric
 * login, about, and log out. Each navigation callback after onLogout does nothing unless given.
 */
@Composable
fun SettingsScreen(
    onLogout: () -> Unit,
    onCategories: () -> Unit = SettingsOnCategoriesNoOp,
    onEditProfile: () -> Unit = SettingsOnEditProfileNoOp,
    onExchangeRates: () -> Unit = SettingsOnExchangeRatesNoOp,
    onRecurring: () -> Unit = SettingsOnRecurringNoOp,
    onBills: () -> Unit = SettingsOnBillsNoOp,
    onTags: () -> Unit = SettingsOnTagsNoOp,
    onOtherSettings: () -> Unit = SettingsOnOtherSettingsNoOp,
    onPrivacy: () -> Unit = SettingsOnPrivacyNoOp,
) {
    val context = LocalContext.current
    // The actions write these states and the managers together; the managers keep the choice
    // across restarts, the states move the selection at once.
    val selectedTheme = remember { mutableStateOf(ThemeManager.mode) }
    val selectedLanguage = remember { mutableStateOf(LocaleManager.language) }
    val biometricEnabled = remember { mutableStateOf(TokenManager.isBiometricEnabled()) }

    Column(
        modifier = Modifier.fillMaxSize().background(MaterialTheme.colorScheme.background).verticalScroll(rememberScrollState()).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(14.dp)
    ) {
        Text(stringResource(R.string.settings), color = MaterialTheme.colorScheme.onBackground, fontSize = 22.sp, fontWeight = FontWeight.Bold)

        // The name and e-mail are read on every composition, so an edited profile shows as soon
        // as this screen is back.
        ZalderelCard(title = stringResource(R.string.profile)) {
            Row(modifier = Modifier.fillMaxWidth().clickable(onClick = onEditProfile), verticalAlignment = Alignment.CenterVertically) {
                Icon(Icons.Default.AccountCircle, contentDescription = stringResource(R.string.avatar), modifier = Modifier.size(48.dp), tint = ZalderelGray)
                Spacer(Modifier.size(12.dp))
                Column(modifier = Modifier.weight(1f)) {
                    Text(TokenManager.userName ?: stringResource(R.string.user), fontWeight = FontWeight.SemiBold)
                    Text(TokenManager.userEmail ?: "", style = MaterialTheme.typography.bodySmall, color = ZalderelGray)
                }
                TextButton(onClick = onEditProfile) { Text(stringResource(R.string.edit_profile)) }
            }
        }

        ZalderelCard {
            ManageLinkRows(onCategories, onExchangeRates, onRecurring, onBills, onTags)
            SettingsLinkRow(stringResource(R.string.other_settings), stringResource(R.string.other_settings_subtitle), onOtherSettings)
            SettingsLinkRow(stringResource(R.string.privacy), stringResource(R.string.privacy_subtitle_short), onPrivacy)
        }

        ZalderelCard(title = stringResource(R.string.appearance)) {
            Text(stringResource(R.string.theme_mode), style = MaterialTheme.typography.bodySmall, color = ZalderelGray)
            SettingsChoiceRow(selectedTheme.value == "light", stringResource(R.string.theme_light), stringResource(R.string.theme_light_desc), SelectThemeAction("light", context, selectedTheme))
            SettingsChoiceRow(selectedTheme.value == "dark", stringResource(R.string.theme_dark), stringResource(R.string.theme_dark_desc), SelectThemeAction("dark", context, selectedTheme))
            SettingsChoiceRow(selectedTheme.value == "system", stringResource(R.string.theme_system), stringResource(R.string.theme_system_desc), SelectThemeAction("system", context, selectedTheme))
        }

        ZalderelCard(title = stringResource(R.string.language)) {
            SettingsChoiceRow(selectedLanguage.value == "en", stringResource(R.string.language_en), null, SelectLanguageAction("en", context, selectedLanguage))
            SettingsChoiceRow(selectedLanguage.value == "ar", stringResource(R.string.language_ar), null, SelectLanguageAction("ar", context, selectedLanguage))
            SettingsChoiceRow(selectedLanguage.value == "bn", stringResource(R.string.language_bn), null, SelectLanguageAction("bn", context, selectedLanguage))
        }

        ZalderelCard(title = stringResource(R.string.use_biometric)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Column(modifier = Modifier.weight(1f)) {
                    Text(stringResource(R.string.biometric_login), fontWeight = FontWeight.SemiBold)
                    Text(stringResource(R.string.biometric_login_subtitle), style = MaterialTheme.typography.bodySmall, color = ZalderelGray)
                }
                Switch(checked = biometricEnabled.value, onCheckedChange = BiometricToggleAction(biometricEnabled))
            }
        }

        ZalderelCard(title = stringResource(R.string.about)) {
            Text(stringResource(R.string.app_name), fontWeight = FontWeight.Bold)
            Text(stringResource(R.string.app_version, BuildConfig.VERSION_NAME), style = MaterialTheme.typography.bodySmall)
            Text(stringResource(R.string.copyright), style = MaterialTheme.typography.bodySmall, color = ZalderelGray)
            TextButton(onClick = OpenWebsiteAction(context)) { Text(stringResource(R.string.open_website)) }
        }

        Button(onClick = onLogout, modifier = Modifier.fillMaxWidth(), colors = ButtonDefaults.buttonColors(containerColor = ZalderelRed)) {
            Text(stringResource(R.string.logout))
        }
    }
}

/** The links to the managing screens, which the settings and the other-settings hub both list. */
@Composable
internal fun ManageLinkRows(onCategories: () -> Unit, onExchangeRates: () -> Unit, onRecurring: () -> Unit, onBills: () -> Unit, onTags: () -> Unit) {
    SettingsLinkRow(stringResource(R.string.manage_categories), stringResource(R.string.manage_categories_subtitle), onCategories)
    SettingsLinkRow(stringResource(R.string.exchange_rates), stringResource(R.string.exchange_rates_subtitle), onExchangeRates)
    SettingsLinkRow(stringResource(R.string.recurring_transactions), stringResource(R.string.recurring_subtitle), onRecurring)
    SettingsLinkRow(stringResource(R.string.bills_reminders), stringResource(R.string.bills_subtitle), onBills)
    SettingsLinkRow(stringResource(R.string.tags), stringResource(R.string.tags_subtitle), onTags)
}

/** A tappable row with a title, a smaller subtitle and a chevron; the other-settings hub uses it too. */
@Composable
internal fun SettingsLinkRow(title: String, subtitle: String, onClick: () -> Unit) {
    Row(modifier = Modifier.fillMaxWidth().clickable(onClick = onClick).padding(vertical = 10.dp), verticalAlignment = Alignment.CenterVertically) {
        Column(modifier = Modifier.weight(1f)) {
            Text(title, fontWeight = FontWeight.SemiBold)
            Text(subtitle, style = MaterialTheme.typography.bodySmall, color = ZalderelGray)
        }
        Icon(Icons.AutoMirrored.Filled.KeyboardArrowRight, contentDescription = null, tint = ZalderelGray)
    }
}

/** One radio choice; the whole row is the click target, so the radio button itself takes none. */
@Composable
private fun SettingsChoiceRow(selected: Boolean, label: String, description: String?, onSelect: () -> Unit) {
    Row(
        modifier = Modifier.fillMaxWidth().selectable(selected = selected, onClick = onSelect, role = Role.RadioButton).padding(vertical = 6.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        RadioButton(selected = selected, onClick = null)
        Spacer(Modifier.size(8.dp))
        Column {
            Text(label)
            if (description != null) Text(description, style = MaterialTheme.typography.bodySmall, color = ZalderelGray)
        }
    }
}
