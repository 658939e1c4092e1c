/*
 * Decides for each install request whether it can succeed at once or must go to
 * SplitInstallInternal. It short-circuits to immediate success when every requested language and
 * module is already installed and no requested module is marked in the emulated store. Otherwise
 * it clears the requested modules from that store and delegates the install with the locales
 * turned into language tags. Immediate success is reported through a DeferredStartInstall posted
 * to the main looper. Session queries go to the internal service, and listener calls go to the
 * registry.
 */
package splitinstall;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

final class MainThreadSplitInstallManager implements SplitInstallService {
  private final SplitInstallInternal internal;
  private final SplitInstallListenerRegistry listenerRegistry;
  private final SplitLanguageRegistry languageRegistry;
  private final Handler mainHandler = new Handler(Looper.getMainLooper());
  private final EmulatedModuleStore emulatedStore;

  @Override
  public final Task<Integer> startInstall(SplitInstallRequest request) {
    List<Locale> languages = request.getLanguages();
    Set<String> installedLanguages = this.languageRegistry.getInstalledLanguages();
    // A null installed-language set skips the language check entirely, so only the modules decide
    // the path.
    if (installedLanguages != null) {
      // Only the language subtag is compared. For example, requesting en-US and fr yields {en,
      // fr}, which passes only if the installed set holds both.
      Set<String> requestedLanguages = new HashSet<>();
      for (Locale locale : languages) {
        requestedLanguages.add(locale.getLanguage());
      }
      if (!installedLanguages.containsAll(requestedLanguages)) {
        // The requested modules are dropped from the emulated store before installing, so later
        // calls no longer count them as emulated.
        this.emulatedStore.removeModules(request.getModuleNames());
        return this.internal.startInstall(
            request.getModuleNames(), languageTagsOf(request.getLanguages()));
      }
    }

    // Everything requested is already present: report success on the main thread.
    if (languageRegistry.getInstalledModules().containsAll(request.getModuleNames())
        && Collections.disjoint(request.getModuleNames(), emulatedStore.getEmulatedModules())) {
      // The task completes with 0 at once, while DeferredStartInstall runs later on the main
      // thread with this manager and request.
      mainHandler.post(new DeferredStartInstall(this, request));
      return Tasks.forResult(0);
    }

    // Reached when a module is missing or still marked emulated; the clearing and delegation match
    // the language branch.
    emulatedStore.removeModules(request.getModuleNames());
    return internal.startInstall(request.getModuleNames(), languageTagsOf(request.getLanguages()));
  }

  /**
   * Converts each Locale to its BCP 47 tag, keeping the order; for example Locale.US becomes
   * en-US.
   */
  private static List<String> languageTagsOf(List<Locale> languages) {
    List<String> languageTags = new ArrayList<>(languages.size());
    Iterator<Locale> iterator = languages.iterator();
    while (iterator.hasNext()) {
      Locale locale = iterator.next();
      languageTags.add(locale.toLanguageTag());
    }
    return languageTags;
  }

  MainThreadSplitInstallManager(
      SplitInstallInternal internal,
      SplitInstallListenerRegistry listenerRegistry,
      SplitLanguageRegistry languageRegistry,
      EmulatedModuleStore emulatedStore) {
    this.internal = internal;
    this.listenerRegistry = listenerRegistry;
    this.languageRegistry = languageRegistry;
    this.emulatedStore = emulatedStore;
  }

  /**
   * Static accessor letting other classes in the package reach this manager's listener registry.
   */
  static SplitInstallListenerRegistry listenerRegistryOf(MainThreadSplitInstallManager manager) {
    return manager.listenerRegistry;
  }

  /**
   * Raw-typed static wrapper around languageTagsOf, for callers elsewhere in the package.
   */
  static List languageTagsFor(List list) {
    return languageTagsOf(list);
  }

  @Override
  public final Task<SplitInstallSessionState> getSessionState(int sessionId) {
    return this.internal.getSessionState(sessionId);
  }

  @Override
  public final Task<List<SplitInstallSessionState>> getSessionStates() {
    return this.internal.getSessionStates();
  }

  /**
   * Synchronized on this manager, so register and unregister calls made through it do not
   * interleave.
   */
  @Override
  public final synchronized void registerListener(SplitInstallStateUpdatedListener listener) {
    this.listenerRegistry.registerListener(listener);
  }

  @Override
  public final synchronized void unregisterListener(SplitInstallStateUpdatedListener listener) {
    this.listenerRegistry.unregisterListener(listener);
  }
}
