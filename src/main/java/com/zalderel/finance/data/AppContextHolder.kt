package com.zalderel.finance.data

import android.app.Application
import androidx.annotation.StringRes

/** Gives view models the app's strings in the applied language. */
object AppContextHolder {
    private lateinit var app: Application

    fun init(application: Application) {
        app = application
    }

    fun getString(@StringRes id: Int, vararg args: Any?): String = app.getString(id, *args)
}
