/*
 * Screen opened for one widget id that reuses the EULA flow. It returns RESULT_OK with that id
 * once special access exists or the EULA is accepted, and RESULT_CANCELED otherwise. onCreate
 * finishes at once with OK when access was granted earlier. On acceptance it also redraws the
 * widget from its provider's initial layout.
 */
package com.tm.widget;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RemoteViews;

import com.lanberio.util.FileUtils;
import com.tm.activities.EULAActivity;

public class MonitorWidgetChecker extends EULAActivity
{
  /**
   * Stays INVALID_APPWIDGET_ID unless the launching intent carries EXTRA_APPWIDGET_ID.
   */
  private int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;

  /**
   * Finish the activity successfully if EULA has already been accepted
   */
  private void finishIfAccepted()
  {
    if (FileUtils.hasSpecialAccess())
    {
      setOkResult();
      finish();
    }
  }

  /**
   * Set result for EULA-refused
   */
  private void setCancelledResult()
  {
    final Intent resultValue = new Intent();
    // Pass back original appWidgetId
    resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
    setResult(RESULT_CANCELED, resultValue);
  }

  /**
   * Set result for EULA-accepted
   */
  private void setOkResult()
  {
    final Intent resultValue = new Intent();
    resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
    setResult(RESULT_OK, resultValue);
  }

  /**
   * Refresh widget layout
   */
  private void refreshWidget()
  {
    final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
    // Uses the provider's initialLayout, so the widget shows that bare layout until its provider
    // next updates it.
    final int widgetLayout = appWidgetManager.getAppWidgetInfo(appWidgetId).initialLayout;
    final RemoteViews views = new RemoteViews(getPackageName(), widgetLayout);
    appWidgetManager.updateAppWidget(appWidgetId, views);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // Setting cancelled first means any exit without acceptance reports RESULT_CANCELED.
    setResult(RESULT_CANCELED);
    // get id
    if (getIntent().hasExtra(AppWidgetManager.EXTRA_APPWIDGET_ID))
      appWidgetId = getIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
    // finish() only schedules closing, so finishIfAccepted still runs after it.
    if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID)
      finish();
    finishIfAccepted();
  }

  @Override
  protected void onEulaAccept()
  {
    super.onEulaAccept();
    // The result is set before finish so that the caller receives RESULT_OK.
    setOkResult();
    refreshWidget();
    finish();
  }

  @Override
  protected void onEulaRefuse()
  {
    super.onEulaRefuse();
    // Only records the refusal; this method does not call finish itself.
    setCancelledResult();
  }
}
