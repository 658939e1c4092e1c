package splitinstall;

import com.google.android.play.core.internal.g0_2;
import com.google.android.play.core.internal.h0_2;

/**
 * Exposes the switching service as the component's SplitInstallService; appModule is stored but
 * not used here.
 */
public final class SwitchingServiceProvider implements h0_2 {
  private final AppModule appModule;
  private final h0_2<SwitchingSplitInstallService> switchingProvider;

  public SwitchingServiceProvider(
      AppModule appModule, h0_2<SwitchingSplitInstallService> switchingProvider) {
    this.appModule = appModule;
    this.switchingProvider = switchingProvider;
  }

  @Override
  public final Object zza() {
    SwitchingSplitInstallService service = switchingProvider.zza();
    g0_2.a(service);
    return service;
  }
}
