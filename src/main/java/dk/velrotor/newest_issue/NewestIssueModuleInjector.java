/*
 * Assigns the preferences field of an already constructed NewestIssueModule, so that field is
 * filled in after the constructor runs.
 */
package dk.velrotor.newest_issue;

import com.velrotor.reader.base.preferences.UserPreferences;

public final class NewestIssueModuleInjector {
  public static void injectPreferences(NewestIssueModule instance, UserPreferences preferences) {
    instance.preferences = preferences;
  }
}
