/*
 * Collects an AppModule and builds a SplitInstallComponentImpl from it, after passing the module
 * and its class to br.h.
 */
package splitinstall;

import com.google.android.play.core.internal.br;

public final class SplitInstallComponentBuilder {
  private AppModule appModule;

  SplitInstallComponentBuilder() {}

  public final SplitInstallComponentInterface build() {
    br.h(this.appModule, AppModule.class);
    return new SplitInstallComponentImpl(this.appModule);
  }

  public final SplitInstallComponentBuilder setAppModule(AppModule appModule) {
    this.appModule = appModule;
    return this;
  }
}
