/*
 * Fills a home-screen widget with the user's net worth and the month's income and expense, one
 * widget id at a time. Each widget gets a tap target that opens the main activity. When logged
 * out, it shows placeholders right away. Otherwise it fetches the dashboard on an IO coroutine,
 * fills the views from the response or with placeholders on failure, and then pushes the same
 * RemoteViews object to the manager.
 */
package com.zalderel.finance.widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import android.widget.RemoteViews
import com.zalderel.finance.R
import com.zalderel.finance.api.ApiClient
import com.zalderel.finance.data.TokenManager
import com.zalderel.finance.ui.MainActivity
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class DashboardWidgetProvider : AppWidgetProvider() {

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        for (id in appWidgetIds) updateWidget(context, appWidgetManager, id)
    }

    private fun updateWidget(context: Context, manager: AppWidgetManager, widgetId: Int) {
        val views = RemoteViews(context.packageName, R.layout.widget_dashboard)
        // Using widgetId as the request code keeps a separate PendingIntent for each widget
        // instance instead of one shared one.
        val openApp = PendingIntent.getActivity(
            context, widgetId,
            Intent(context, MainActivity::class.java),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        views.setOnClickPendingIntent(R.id.widget_root, openApp)

        // Logged-out widgets get placeholders and no network request.
        if (!TokenManager.isLoggedIn()) {
            views.setTextViewText(R.id.widget_net_worth, "—")
            views.setTextViewText(R.id.widget_income, "—")
            views.setTextViewText(R.id.widget_expense, "—")
            views.setTextViewText(R.id.widget_updated, context.getString(R.string.widget_tap_open))
            manager.updateAppWidget(widgetId, views)
            return
        }

        // The request runs off the main thread, and the widget is only redrawn once the request
        // has ended.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val res = ApiClient.instance.getDashboard(TokenManager.getAuthHeader())
                if (res.isSuccessful) {
                    val d = res.body()
                    // Grouping with three fixed decimals: 1234.5 becomes "1,234.500".
                    val fmt = DecimalFormat("#,##0.000")
                    // A null body still counts as success, so the widget shows "BHD 0.000" and
                    // zeros for income and expense.
                    val cur = d?.currency ?: "BHD"
                    views.setTextViewText(R.id.widget_net_worth, "$cur ${fmt.format(d?.net_worth ?: 0.0)}")
                    views.setTextViewText(R.id.widget_income, fmt.format(d?.monthly_stats?.income ?: 0.0))
                    views.setTextViewText(R.id.widget_expense, fmt.format(d?.monthly_stats?.expense ?: 0.0))
                    val now = SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date())
                    views.setTextViewText(R.id.widget_updated, context.getString(R.string.widget_updated, now))
                } else {
                    views.setTextViewText(R.id.widget_net_worth, "—")
                    views.setTextViewText(R.id.widget_income, "—")
                    views.setTextViewText(R.id.widget_expense, "—")
                    views.setTextViewText(R.id.widget_updated, context.getString(R.string.widget_tap_open))
                }
            } catch (e: Exception) {
                views.setTextViewText(R.id.widget_net_worth, "—")
                views.setTextViewText(R.id.widget_income, "—")
                views.setTextViewText(R.id.widget_expense, "—")
                views.setTextViewText(R.id.widget_updated, context.getString(R.string.widget_tap_open))
            }
            // A single push covers the success, error and exception branches.
            manager.updateAppWidget(widgetId, views)
        }
    }
}
