/*
 * On each a() call, supplies the SwitchingSplitInstallService taken from switchingProvider, after
 * passing it to br.j; appModule is held alongside it.
 */
package splitinstall;

import com.google.android.play.core.internal.br;
import com.google.android.play.core.internal.co;

public final class SwitchingServiceProvider implements co {
  private final AppModule appModule;
  private final co<SwitchingSplitInstallService> switchingProvider;

  public SwitchingServiceProvider(
      AppModule appModule, co<SwitchingSplitInstallService> switchingProvider) {
    this.appModule = appModule;
    this.switchingProvider = switchingProvider;
  }

  @Override
  public final Object a() {
    SwitchingSplitInstallService service = switchingProvider.a();
    br.j(service);
    return service;
  }
}
