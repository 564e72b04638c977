/*
 * Picks widget drawables and colors for a dark or light look from one shared theme check. The
 * background getters and getDividerColor return resource ids, while the text and tint getters
 * resolve the id to a color value through the given context, so the two kinds are not
 * interchangeable.
 */
package com.lanberio.util;

import android.content.Context;

import com.evnedex.widget.R;
import com.tm.TMApp;

public abstract class WidgetResources {

    public static String backgroundResourceMethod = "setBackgroundResource";
    public static String colorFilterMethod = "setColorFilter";

    public static int getWidgetBodyBackground() {
        if(WidgetResources.isDarkTheme()) {
            return R.drawable.bg_widget_body_dark;
        }
        else return R.drawable.bg_widget_body_light;
    }

    public static int getWidgetBodySmallBackground() {
        if(WidgetResources.isDarkTheme()) {
            return R.drawable.bg_widget_body_small_dark;
        }
        else return R.drawable.bg_widget_body_small_light;
    }

    public static int getWidgetBodyTextColor(final Context context) {
        if(WidgetResources.isDarkTheme()) return context.getResources().getColor(R.color.widget_body_text_dark_color);
        else return context.getResources().getColor(R.color.widget_body_text_light_color);
    }

    /**
     * Returns the color resource id, not a resolved color; resolve it with a Context before using
     * it as a color.
     */
    public static int getDividerColor() {
        if(WidgetResources.isDarkTheme()) {
            return R.color.divider_dark;
        }
        else return R.color.divider_light;
    }

    public static int getWidgetHeaderBackground() {
        if(WidgetResources.isDarkTheme()) {
            return R.drawable.bg_widget_header_dark;
        }
        else return R.drawable.bg_widget_header_light;
    }

    public static int getWidgetHeaderSmallBackground() {
        if(WidgetResources.isDarkTheme()) {
            return R.drawable.bg_widget_header_small_dark;
        }
        else return R.drawable.bg_widget_header_small_light;
    }

    public static int getWidgetHeaderTextColor(final Context context) {
        if(WidgetResources.isDarkTheme()) return context.getResources().getColor(R.color.widget_header_text_dark_color);
        else return context.getResources().getColor(R.color.widget_header_text_light_color);
    }

    public static int getWidgetTintColor(final Context context) {
        if(WidgetResources.isDarkTheme()) return context.getResources().getColor(R.color.widget_tint_dark_color);
        else return context.getResources().getColor(R.color.widget_tint_light_color);
    }

    /**
     * Evaluated on every call, so each getter reflects the current theme setting and system mode.
     * Uses the application context from TMApp, not any context a caller passed.
     */
    private static boolean isDarkTheme() {
        final Context context = TMApp.getContext();
        final ThemeManager.Theme mode = ThemeManager.getInstance().getDarkThemeMode();
        final boolean useDarkDefaultTheme = ThemeManager.isDarkMode(context.getResources());

        // DARK always means dark; SYSTEM and BATTERY_SAVER follow ThemeManager.isDarkMode for the
        // app resources; any other mode gives light.
        return mode == ThemeManager.Theme.DARK || ((mode == ThemeManager.Theme.SYSTEM || mode == ThemeManager.Theme.BATTERY_SAVER) && useDarkDefaultTheme);
    }
}
