/*
 * Keeps the app's theme choice and a second theme stored under the widget-theme preference, both
 * persisted in AppPrefs as numeric strings. getInstance creates one shared instance whose
 * constructor seeds the default theme on first start and then loads both values. Changing the main
 * theme saves it and applies it to AppCompat's default night mode at once; the second theme is
 * only saved.
 */
package com.lanberio.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;

import androidx.appcompat.app.AppCompatDelegate;

import com.evnedex.widget.R;
import com.tm.TMApp;

import app.prefs.AppPrefs;

public final class ThemeManager {
   private static ThemeManager instance;
   private Theme darkThemeMode;
   private Theme themeMode;

   private ThemeManager() {
      this.themeMode = Theme.LIGHT;
      this.darkThemeMode = Theme.DARK;
      // Must run before loadThemes so a first start finds a stored default to parse.
      this.initThemeSettings();
      this.loadThemes();
   }

   public static void applyCurrentTheme() {
      getInstance().applyNightMode();
   }

   public static ThemeManager getInstance() {
      if (instance == null) {
         instance = new ThemeManager();
      }

      return instance;
   }

   public static int resolveThemeAttr(Context context, int attr, int fallback) {
      TypedValue value = new TypedValue();
      int result = fallback;
      if (context.getTheme().resolveAttribute(attr, value, true)) {
         // value.data holds the resolved raw value, for example a color; an attribute the theme
         // does not define leaves the fallback.
         result = value.data;
      }

      return result;
   }

   private void initThemeSettings() {
      if (AppPrefs.isFirstAppStart()) {
         AppPrefs.setAppTheme(TMApp.getContext().getString(R.string.preferences_theme_default));
      }

   }

   public static boolean isDarkMode(Resources resources) {
      boolean dark;
      // 48 is Configuration.UI_MODE_NIGHT_MASK and 32 is UI_MODE_NIGHT_YES, so only the night bits
      // are compared.
      if ((resources.getConfiguration().uiMode & 48) == 32) {
         dark = true;
      } else {
         dark = false;
      }

      return dark;
   }

   private void loadThemes() {
      // Preferences must hold integer strings, since Integer.valueOf throws on other text; "3"
      // maps to SYSTEM, and a number with no matching code falls back to LIGHT.
      this.themeMode = Theme.fromCode(Integer.valueOf(AppPrefs.getAppTheme()));
      this.darkThemeMode = Theme.fromCode(Integer.valueOf(AppPrefs.getWidgetTheme()));
   }

   private void saveThemeMode(int code) {
      AppPrefs.setAppTheme(Integer.toString(code));
   }

   private void saveDarkThemeMode(int code) {
      AppPrefs.setWidgetTheme(Integer.toString(code));
   }

   // Night modes: 1 = off, 2 = on, 3 = battery saver, -1 = follow system.
   private void applyNightMode() {
      switch(this.themeMode) {
      case LIGHT:
         AppCompatDelegate.setDefaultNightMode(1);
         return;
      case DARK:
         AppCompatDelegate.setDefaultNightMode(2);
         return;
      case BATTERY_SAVER:
         AppCompatDelegate.setDefaultNightMode(3);
         return;
      case SYSTEM:
         AppCompatDelegate.setDefaultNightMode(-1);
         return;
      default:
         return;
      }
   }

   public Theme getThemeMode() {
      return this.themeMode;
   }

   public Theme getDarkThemeMode() {
      return this.darkThemeMode;
   }

   public void setThemeMode(Theme theme) {
      this.themeMode = theme;
      this.saveThemeMode(Theme.toCode(theme));
      this.applyNightMode();
   }

   public void setDarkThemeMode(Theme theme) {
      this.darkThemeMode = theme;
      // Unlike setThemeMode, this applies no night mode.
      this.saveDarkThemeMode(Theme.toCode(theme));
   }

   public static enum Theme {
      LIGHT(0),
      DARK(1),
      BATTERY_SAVER(2),
      SYSTEM(3);

      /**
       * Persisted value; fromCode and toCode convert in both directions.
       */
      private int code;

      private Theme(int code) {
         this.code = code;
      }

      public static ThemeManager.Theme fromCode(int code) {
         ThemeManager.Theme[] themes = values();
         int count = themes.length;

         for(int index = 0; index < count; ++index) {
            ThemeManager.Theme theme = themes[index];
            if (theme.code == code) {
               return theme;
            }
         }

         return LIGHT;
      }

      static int toCode(ThemeManager.Theme theme) {
         return theme.code;
      }
   }
}
