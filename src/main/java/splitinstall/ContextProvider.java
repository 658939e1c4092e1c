package splitinstall;

import android.content.Context;

import com.google.android.play.core.internal.g0_2;
import com.google.android.play.core.internal.h0_2;

/**
 * Provider of the app module's context; getContext and zza both check it with g0_2.a before
 * returning it.
 */
public final class ContextProvider implements h0_2 {
  private final AppModule appModule;

  public ContextProvider(AppModule appModule) {
    this.appModule = appModule;
  }

  public final Context getContext() {
    Context context = this.appModule.getContext();
    g0_2.a(context);
    return context;
  }

  @Override
  public final Object zza() {
    Context context = this.appModule.getContext();
    g0_2.a(context);
    return context;
  }
}
