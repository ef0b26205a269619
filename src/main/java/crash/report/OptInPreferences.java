package crash.report;

import android.annotation.SuppressLint;

import persistence.FilePreferenceStore;
import persistence.PreferenceStore;
import com.crashlytics.android.core.CrashlyticsCore;

/**
 * Preferences class to get and set opt-in data to send crash reports
 */
@SuppressLint("CommitPrefEdits")
public class OptInPreferences {

  public final PreferenceStore preferences;
  public final CrashlyticsCore fileStore;

  public OptInPreferences(PreferenceStore ps, CrashlyticsCore fs) {
    preferences = ps;
    fileStore = fs;
  }

  public static OptInPreferences create(PreferenceStore ps, CrashlyticsCore fs) {
    return new OptInPreferences(ps, fs);
  }

  /**
   * Saves whether crash reports are always sent.
   *
   * @param isOptedIn the opt-in flag to save
   */
  public void setAlwaysSendReports(boolean isOptedIn) {
    preferences.save(
        preferences.edit().putBoolean("always_send_reports_opt_in", isOptedIn));
  }

  /**
   * Reads whether the user has opted in to always send crash reports.
   * The flag is copied once from the old store if only that one has it.
   *
   * @return whether reports are always sent
   */
  public boolean getOptInPreference() {
    // The migration runs once. The marker is written even when nothing was copied, so the old
    // store is not read again.
    if (!preferences.get().contains("preferences_migration_complete")) {
      PreferenceStore oldStore = new FilePreferenceStore(fileStore);
      // A value already in the new store wins. Only a flag that exists only in the old store is
      // copied.
      boolean needsMigration =
          !preferences.get().contains("always_send_reports_opt_in")
              && oldStore.get().contains("always_send_reports_opt_in");

      if (needsMigration) {
        boolean optinValue =
            oldStore.get().getBoolean("always_send_reports_opt_in", false);
        preferences.save(
            preferences.edit().putBoolean("always_send_reports_opt_in", optinValue));
      }

      preferences.save(preferences.edit().putBoolean("preferences_migration_complete", true));
    }

    // Defaults to false when the flag was never set in either store.
    return preferences.get().getBoolean("always_send_reports_opt_in", false);
  }
}
