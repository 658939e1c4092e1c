package splitinstall;

import com.google.android.play.core.internal.g0_2;
import com.google.android.play.core.internal.h0_2;

/**
 * Provider of the app-wide listener registry, checked with g0_2.a before it is returned.
 */
public final class ListenerRegistryProvider implements h0_2 {
  private final AppModule appModule;

  public ListenerRegistryProvider(AppModule appModule) {
    this.appModule = appModule;
  }

  @Override
  public final Object zza() {
    SplitInstallListenerRegistry listenerRegistry = this.appModule.getListenerRegistry();
    g0_2.a(listenerRegistry);
    return listenerRegistry;
  }
}
