/*
 * Emulates split installs from local files. startInstall turns the request into split names and
 * finds a file for each one. It then posts one run to the main thread, which reports PENDING
 * through INSTALLED and copies the files through the language registry. report stores each
 * session's newest state in a map, which getSessionState and getSessionStates read, and passes
 * that state to the shared listener registry. The returned task is already complete when it is
 * handed back, while the reports run later from the main looper's queue.
 */
package localtesting;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.play.core.internal.co;
import com.google.android.play.core.splitinstall.SplitInstallException;
import com.google.android.play.core.splitinstall.model.SplitInstallErrorCode;
import com.google.android.play.core.splitinstall.model.SplitInstallSessionStatus;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import splitinstall.SplitInstallListenerRegistry;
import splitinstall.SplitInstallRequest;
import splitinstall.SplitInstallService;
import splitinstall.SplitInstallSessionState;
import splitinstall.SplitInstallStateUpdatedListener;
import splitinstall.SplitLanguageRegistry;

/**
 * Installs splits without the Play Store, from the files of the local-testing directory: the
 * requested modules and language splits ("config.xx") are installed by emulation on the main
 * thread, and the listeners are told each state of the session. A request with a split that has
 * no file fails as unavailable.
 */
public final class LocalTestingSplitInstallService implements SplitInstallService {
  private final SplitInstallListenerRegistry listenerRegistry;
  private final SplitLanguageRegistry languageRegistry;
  private final co<SplitFileSource> splitFileProvider;
  private final Handler mainHandler = new Handler(Looper.getMainLooper());
  /**
   * Session ids start at 1, because incrementAndGet on the initial 0 gives 1 to the first request.
   */
  private final AtomicInteger lastSessionId = new AtomicInteger();
  /**
   * Holds only the last state reported for each session id; it is concurrent so the getters can
   * read it while the main thread writes.
   */
  private final Map<Integer, SplitInstallSessionState> sessions = new ConcurrentHashMap<>();

  LocalTestingSplitInstallService(
      Context context,
      SplitLanguageRegistry languageRegistry,
      co<SplitFileSource> splitFileProvider) {
    this.listenerRegistry = SplitInstallListenerRegistry.getInstance(context);
    this.languageRegistry = languageRegistry;
    this.splitFileProvider = splitFileProvider;
  }

  @Override
  public final Task<Integer> startInstall(SplitInstallRequest request) {
    int sessionId = lastSessionId.incrementAndGet();
    List<String> modules = request.getModuleNames();
    List<String> languages = new ArrayList<>();
    // Only the language part of each locale is kept, so a locale nb_NO asks for the split
    // config.nb.
    for (Locale locale : request.getLanguages()) {
      languages.add(locale.getLanguage());
    }
    // Modules come first, then language splits. files is filled in the same order, so the
    // main-thread loop can pair splits.get(i) with files.get(i).
    List<String> splits = new ArrayList<>(modules);
    for (String language : languages) {
      splits.add("config." + language);
    }

    // The provider is asked once here, so every split of this request is looked up in the same
    // source.
    SplitFileSource source = splitFileProvider.a();
    List<File> files = new ArrayList<>();
    long total = 0;
    for (String split : splits) {
      File file = source.fileOf(split);
      // The first split without a file stops the request, and nothing is copied. Listeners still
      // get a FAILED state with zero bytes, posted like the other reports, while the caller's task
      // fails at once with MODULE_UNAVAILABLE.
      if (file == null) {
        int error = SplitInstallErrorCode.MODULE_UNAVAILABLE;
        mainHandler.post(() -> report(sessionId, SplitInstallSessionStatus.FAILED, error, 0, 0,
            modules, languages));
        return Tasks.forException(new SplitInstallException(error));
      }
      files.add(file);
      // The download size is the sum of the file sizes; for example, files of 300 and 200 bytes
      // give 500.
      total += file.length();
    }

    long bytes = total;
    // All states are reported in order within this one run. bytesDownloaded jumps from 0 at
    // DOWNLOADING to the full total at DOWNLOADED.
    mainHandler.post(() -> {
      report(sessionId, SplitInstallSessionStatus.PENDING, 0, 0, bytes, modules, languages);
      report(sessionId, SplitInstallSessionStatus.DOWNLOADING, 0, 0, bytes, modules, languages);
      report(sessionId, SplitInstallSessionStatus.DOWNLOADED, 0, bytes, bytes, modules, languages);
      report(sessionId, SplitInstallSessionStatus.INSTALLING, 0, bytes, bytes, modules, languages);
      // Splits are copied one at a time. A failing copy leaves the earlier copies in place,
      // reports FAILED with SPLITCOMPAT_COPY_ERROR and skips INSTALLED. The caller's task has
      // already succeeded, so only listeners and getSessionState see the failure.
      try {
        for (int i = 0; i < splits.size(); i++) {
          languageRegistry.addEmulatedSplit(splits.get(i), files.get(i));
        }
      } catch (IOException e) {
        report(sessionId, SplitInstallSessionStatus.FAILED,
            SplitInstallErrorCode.SPLITCOMPAT_COPY_ERROR, bytes, bytes, modules, languages);
        return;
      }
      report(sessionId, SplitInstallSessionStatus.INSTALLED, 0, bytes, bytes, modules, languages);
    });
    return Tasks.forResult(sessionId);
  }

  private void report(int sessionId, int status, int errorCode, long bytesDownloaded,
      long totalBytes, List<String> modules, List<String> languages) {
    SplitInstallSessionState state = SplitInstallSessionState.create(
        sessionId, status, errorCode, bytesDownloaded, totalBytes, modules, languages);
    // The map is written before the listeners run, so a listener that calls getSessionState during
    // its update sees this state.
    sessions.put(sessionId, state);
    listenerRegistry.notifyListeners(state);
  }

  @Override
  public final Task<SplitInstallSessionState> getSessionState(int sessionId) {
    // Unknown ids fail with SESSION_NOT_FOUND, and so do ids whose first report has not run yet.
    SplitInstallSessionState state = sessions.get(sessionId);
    return state != null
        ? Tasks.forResult(state)
        : Tasks.forException(new SplitInstallException(SplitInstallErrorCode.SESSION_NOT_FOUND));
  }

  @Override
  public final Task<List<SplitInstallSessionState>> getSessionStates() {
    // Returns a copy, so later reports do not change the list handed out. The order is the map's
    // and is not necessarily the order of session ids.
    return Tasks.forResult(new ArrayList<>(sessions.values()));
  }

  @Override
  public final void registerListener(SplitInstallStateUpdatedListener listener) {
    listenerRegistry.registerListener(listener);
  }

  @Override
  public final void unregisterListener(SplitInstallStateUpdatedListener listener) {
    listenerRegistry.unregisterListener(listener);
  }
}
