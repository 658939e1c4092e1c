package splitinstall;

import android.content.Context;

import com.google.android.play.core.internal.br;
import com.google.android.play.core.internal.co;

/**
 * Provider of the app module's context; getContext and a() both check it with br.j before
 * returning it.
 */
public final class ContextProvider implements co {
  private final AppModule appModule;

  public ContextProvider(AppModule appModule) {
    this.appModule = appModule;
  }

  public final Context getContext() {
    Context context = this.appModule.getContext();
    br.j(context);
    return context;
  }

  @Override
  public final Object a() {
    Context context = this.appModule.getContext();
    br.j(context);
    return context;
  }
}
