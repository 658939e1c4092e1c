/*
 * Base fragment that owns its own Hilt component manager and injects its fields on attach. Either
 * onAttach overload builds a component-aware context wrapper once and calls inject(), which
 * reaches the InfoTabBarFragmentComponent through generatedComponent(), backed by the lazily
 * created manager from getComponentManager(), and injects this fragment as an InfoTabBarFragment.
 * getContext(), the layout inflater and the default ViewModel factory all go through Hilt helpers.
 */
package dk.velrotor.news_modules.ui;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

public abstract class InjectableInfoTabBarFragment extends Fragment implements GeneratedComponentManager {
	/**
	 * Component-aware wrapper around the host context, built on the first attach or the first
	 * getContext() call with a host, and never rebuilt.
	 */
	private ContextWrapper componentContext;

	/**
	 * Captured together with componentContext; when true, getContext() keeps returning the wrapper
	 * even after the host context is gone.
	 */
	private boolean disableGetContextFix;

	InjectableInfoTabBarFragment() {
	}

	private void initContextIfNeeded() {
		if (componentContext == null) {
			componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
			disableGetContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
		}
	}

	/**
	 * Volatile so that once getComponentManager publishes the manager, other threads see it fully
	 * constructed.
	 */
	private volatile FragmentComponentManager componentManager;

	private final Object componentLock = new Object();

	/**
	 * Double-checked locking: the unlocked check avoids the lock after creation, and the check
	 * inside the lock keeps two racing threads from creating two managers.
	 */
	public final FragmentComponentManager getComponentManager() {
		if (componentManager == null) {
			synchronized (componentLock) {
				if (componentManager == null) {
					componentManager = createComponentManager();
				}
			}
		}

		return componentManager;
	}

	/**
	 * Set before injecting so a later attach callback finds it true and skips injection.
	 */
	private boolean injected = false;

	protected void inject() {
		if (!injected) {
			injected = true;
			// Hands this instance to the generated component for field injection.
			InfoTabBarFragmentComponent component = ((InfoTabBarFragmentComponent) generatedComponent());
			component.injectInfoTabBarFragment((InfoTabBarFragment) UnsafeCasts.unsafeCast(this));
		}
	}

	@Override
	public Context getContext() {
		// Example: before any attach, super.getContext() is null and the flag is false, so null is
		// returned rather than building a wrapper around nothing.
		if (super.getContext() == null && !disableGetContextFix) {
			return null;
		}
		initContextIfNeeded();
		return componentContext;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		initContextIfNeeded();
		inject();
	}

	@Override
	public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
		LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
		// Inflated views receive a clone of the inflater bound to the component-aware wrapper, not
		// the plain host context.
		return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Rejects a reattach to a different activity, because componentContext is never rebuilt.
		Preconditions.checkState(
				componentContext == null || FragmentComponentManager.findActivity(componentContext) == activity,
				"onAttach called multiple times with different Context! "
						+ "Hilt Fragments should not be retained."
		);
		initContextIfNeeded();
		inject();
	}

	protected FragmentComponentManager createComponentManager() {
		return new FragmentComponentManager(this);
	}

	/**
	 * Returns the generated component used by Hilt to store dependencies.
	 */
	@Override
	public final Object generatedComponent() {
		return getComponentManager().generatedComponent();
	}

	@Override
	public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
		// Wraps the default factory so Hilt can create ViewModels for this fragment, falling back
		// to the default one.
		return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
	}
}
