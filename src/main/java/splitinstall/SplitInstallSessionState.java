/*
 * An abstract session state with two factories: create for states built in the app, and fromBundle
 * for states the Play Store sends. Both return a SplitInstallSessionStateValue.
 */
package splitinstall;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;

import java.util.List;

/**
 * State of one split install session, as the listeners are told it.
 */
public abstract class SplitInstallSessionState {
  public abstract int getSessionId();

  public abstract int getStatus();

  public abstract int getErrorCode();

  public abstract long getBytesDownloaded();

  public abstract long getTotalBytesToDownload();

  @Deprecated
  public abstract PendingIntent getResolutionIntent();

  /**
   * The lists and split file intents are package-private, so only classes in splitinstall read
   * them.
   */
  abstract List<String> getLanguages();

  abstract List<String> getModuleNames();

  abstract List<Intent> getSplitFileIntents();

  public static SplitInstallSessionState create(
      int sessionId,
      int status,
      int errorCode,
      long bytesDownloaded,
      long totalBytesToDownload,
      List<String> moduleNames,
      List<String> languages) {
    // States built here carry no resolution intent and no split file intents; both are passed as
    // null.
    return new SplitInstallSessionStateValue(
        sessionId, status, errorCode, bytesDownloaded, totalBytesToDownload, moduleNames, languages,
        null, null);
  }

  /** The state the Play Store sends in a bundle. */
  static SplitInstallSessionState fromBundle(Bundle bundle) {
    // A missing key gives 0 for the numbers and null for the lists and intents, as Bundle's
    // getters do. For example, a bundle without bytes_downloaded reports 0 bytes downloaded.
    return new SplitInstallSessionStateValue(
        bundle.getInt("session_id"),
        bundle.getInt("status"),
        bundle.getInt("error_code"),
        bundle.getLong("bytes_downloaded"),
        bundle.getLong("total_bytes_to_download"),
        bundle.getStringArrayList("module_names"),
        bundle.getStringArrayList("languages"),
        (PendingIntent) bundle.getParcelable("user_confirmation_intent"),
        bundle.getParcelableArrayList("split_file_intents"));
  }
}
