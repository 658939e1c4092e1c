/*
 * Value holder for one install session's state. It holds the id, status, error code and byte
 * counts, module and language names, an optional resolution PendingIntent and the split file
 * intents. equals compares against any SplitInstallSessionState through its getters, and hashCode
 * mixes the same fields so equal values hash alike. toString renders every field in a fixed order.
 */
package splitinstall;

import android.app.PendingIntent;
import android.content.Intent;

import java.util.List;

final class SplitInstallSessionStateValue extends SplitInstallSessionState {
  private final int sessionId;
  private final int status;
  private final int errorCode;
  private final long bytesDownloaded;
  private final long totalBytesToDownload;
  private final List<String> moduleNames;
  private final List<String> languages;
  private final PendingIntent resolutionIntent;
  private final List<Intent> splitFileIntents;

  @Override
  public final boolean equals(Object o) {
    // Reference equality short-circuits, and anything that is not a SplitInstallSessionState is
    // unequal.
    if (o == this) {
      return true;
    } else if (o instanceof SplitInstallSessionState) {
      SplitInstallSessionState state = (SplitInstallSessionState) o;
      // The five scalar fields are compared first, then the nullable lists and intents by equals.
      if (this.sessionId == state.getSessionId()) {
        if (this.status != state.getStatus()) return false;
        if (this.errorCode != state.getErrorCode()) return false;
        if (this.bytesDownloaded != state.getBytesDownloaded()) return false;
        if (this.totalBytesToDownload != state.getTotalBytesToDownload()) return false;

        // Null on this side matches only null on the other; otherwise List.equals compares the
        // elements in order.
        if (this.moduleNames == null) {
          if (state.getModuleNames() != null) return false;
        } else if (!this.moduleNames.equals(state.getModuleNames())) return false;

        if (this.languages == null) {
          if (state.getLanguages() != null) return false;
        } else if (!this.languages.equals(state.getLanguages())) return false;

        if (this.resolutionIntent == null) {
          if (state.getResolutionIntent() != null) return false;
        } else if (!this.resolutionIntent.equals(state.getResolutionIntent())) return false;

        if (this.splitFileIntents == null) {
          if (state.getSplitFileIntents() != null) return false;
        } else if (!this.splitFileIntents.equals(state.getSplitFileIntents())) return false;

        return true;
      }
      return false;
    }
    return false;
  }

  /**
   * Folds the fields in declaration order. It starts from sessionId ^ 1000003, then repeatedly
   * multiplies by 1000003 and XORs the next field, and int overflow wraps silently. Longs are
   * folded to int by XORing their high and low halves, so bytesDownloaded 5 contributes 5. Null
   * references contribute 0. For example, sessionId 1 gives 1 ^ 1000003 = 1000002, which is then
   * multiplied by 1000003 and XORed with status.
   */
  @Override
  public final int hashCode() {
    return ((((((((this.sessionId ^ 1000003) * 1000003 ^ this.status) * 1000003
                                    ^ this.errorCode)
                                * 1000003
                            ^ (int) (this.bytesDownloaded ^ (this.bytesDownloaded >>> 32)))
                        * 1000003
                    ^ (int) (this.totalBytesToDownload ^ (this.totalBytesToDownload >>> 32)))
                * 1000003
            ^ (this.moduleNames == null ? 0 : this.moduleNames.hashCode()))
        * 1000003
        ^ (this.languages == null ? 0 : this.languages.hashCode()))
        * 1000003
        ^ (this.resolutionIntent == null ? 0 : this.resolutionIntent.hashCode()))
        * 1000003
        ^ (this.splitFileIntents == null ? 0 : this.splitFileIntents.hashCode());
  }

  /**
   * Stores every argument as given. The lists are not copied, so later changes by the caller show
   * through the getters, equals and hashCode.
   */
  SplitInstallSessionStateValue(
      int sessionId,
      int status,
      int errorCode,
      long bytesDownloaded,
      long totalBytesToDownload,
      List<String> moduleNames,
      List<String> languages,
      PendingIntent resolutionIntent,
      List<Intent> splitFileIntents) {
    this.sessionId = sessionId;
    this.status = status;
    this.errorCode = errorCode;
    this.bytesDownloaded = bytesDownloaded;
    this.totalBytesToDownload = totalBytesToDownload;
    this.moduleNames = moduleNames;
    this.languages = languages;
    this.resolutionIntent = resolutionIntent;
    this.splitFileIntents = splitFileIntents;
  }

  @Override
  public final long getBytesDownloaded() {
    return this.bytesDownloaded;
  }

  @Override
  public final int getErrorCode() {
    return this.errorCode;
  }

  @Override
  @Deprecated
  public final PendingIntent getResolutionIntent() {
    return this.resolutionIntent;
  }

  @Override
  public final int getSessionId() {
    return this.sessionId;
  }

  @Override
  public final int getStatus() {
    return this.status;
  }

  @Override
  public final long getTotalBytesToDownload() {
    return this.totalBytesToDownload;
  }

  /**
   * These package-private getters are what equals reads from the other state.
   */
  @Override
  final List<String> getLanguages() {
    return this.languages;
  }

  @Override
  final List<String> getModuleNames() {
    return this.moduleNames;
  }

  @Override
  final List<Intent> getSplitFileIntents() {
    return this.splitFileIntents;
  }

  @Override
  public final String toString() {
    // String.valueOf renders null fields as the text null instead of throwing.
    String moduleNamesString = String.valueOf(this.moduleNames);
    String languagesString = String.valueOf(this.languages);
    String resolutionIntentString = String.valueOf(this.resolutionIntent);
    String splitFileIntentsString = String.valueOf(this.splitFileIntents);
    // 251 is a fixed allowance added to the four string lengths. StringBuilder expands past it if
    // needed, so the value only affects the initial allocation.
    int length =
        moduleNamesString.length()
            + 251
            + languagesString.length()
            + resolutionIntentString.length()
            + splitFileIntentsString.length();

    StringBuilder builder = new StringBuilder(length);
    builder
        .append("SplitInstallSessionState{sessionId=")
        .append(this.sessionId)
        .append(", status=")
        .append(this.status)
        .append(", errorCode=")
        .append(this.errorCode)
        .append(", bytesDownloaded=")
        .append(this.bytesDownloaded)
        .append(", totalBytesToDownload=")
        .append(this.totalBytesToDownload)
        .append(", moduleNamesNullable=")
        .append(moduleNamesString)
        .append(", languagesNullable=")
        .append(languagesString)
        .append(", resolutionIntent=")
        .append(resolutionIntentString)
        .append(", splitFileIntents=")
        .append(splitFileIntentsString)
        .append("}");

    return builder.toString();
  }
}
