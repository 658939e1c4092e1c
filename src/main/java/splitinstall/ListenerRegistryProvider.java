package splitinstall;

import com.google.android.play.core.internal.br;
import com.google.android.play.core.internal.co;

/**
 * Provider of the app-wide listener registry, checked with br.j before it is returned.
 */
public final class ListenerRegistryProvider implements co {
  private final AppModule appModule;

  public ListenerRegistryProvider(AppModule appModule) {
    this.appModule = appModule;
  }

  @Override
  public final Object a() {
    SplitInstallListenerRegistry listenerRegistry = this.appModule.getListenerRegistry();
    br.j(listenerRegistry);
    return listenerRegistry;
  }
}
