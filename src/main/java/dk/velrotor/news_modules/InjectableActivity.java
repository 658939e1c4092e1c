/*
 * Base activity that runs Hilt field injection once, as soon as a context becomes available. The
 * constructor registers a context listener, the listener calls inject(), and inject() hands this
 * activity, cast to UniverseActivity, to the UniverseActivityComponent obtained from
 * generatedComponent().
 */
package dk.velrotor.news_modules;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import com.velrotor.reader.base.BaseKtActivity;

import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.internal.GeneratedComponentManager;

public abstract class InjectableActivity extends BaseKtActivity {
	/**
	 * Set on the first inject() call so repeated context callbacks never inject twice.
	 */
	private boolean injected = false;

	InjectableActivity() {
		addContextListener();
	}

	@Override
	protected void inject() {
		if (!injected) {
			injected = true;
			// Hands this instance to the generated component for field injection.
			UniverseActivityComponent component = (UniverseActivityComponent) ((GeneratedComponentManager) UnsafeCasts.unsafeCast(this)).generatedComponent();
			component.injectUniverseActivity((UniverseActivity) UnsafeCasts.unsafeCast(this));
		}
	}

	private void addContextListener() {
		addOnContextAvailableListener(
				new OnContextAvailableListener() {
					@Override
					public void onContextAvailable(Context context) {
						inject();
					}
				}
		);
	}
}
