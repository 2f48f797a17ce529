/*
 * At process start, hands the Application to AppContextHolder, TokenManager, LocaleManager and
 * ThemeManager in that order, then has LocaleManager apply its locale to the application.
 */
package com.zalderel.finance

import android.app.Application
import android.content.Context
import com.zalderel.finance.data.AppContextHolder
import com.zalderel.finance.data.LocaleManager
import com.zalderel.finance.data.ThemeManager
import com.zalderel.finance.data.TokenManager

class ZalderelApp : Application() {
    override fun onCreate() {
        super.onCreate()
        AppContextHolder.init(this)
        TokenManager.init(this)
        LocaleManager.init(this)
        ThemeManager.init(this)
        LocaleManager.applyLocale(this)
    }
}
