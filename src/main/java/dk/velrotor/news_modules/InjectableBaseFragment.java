/*
 * Base fragment on BaseFragment that wires Hilt field injection into attach. Either onAttach
 * overload first builds a component-aware context wrapper once, then calls inject(), which passes
 * this fragment, cast to ModulesPagesContainer, to the ModulesPagesComponent. getContext() and the
 * layout inflater both expose that wrapper instead of the raw host context, so the wrapper must
 * exist before they hand it out.
 */
package dk.velrotor.news_modules;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import com.velrotor.reader.base.BaseFragment;

import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;

public abstract class InjectableBaseFragment extends BaseFragment {
	/**
	 * Makes inject() a one-time action even when more than one attach callback reaches it.
	 */
	private boolean injected = false;

	/**
	 * Read from the host context when the wrapper is built; while false, getContext() returns null
	 * whenever the fragment has no host context.
	 */
	private boolean disableGetContextFix;

	private ContextWrapper componentContext;

	private void initContextIfNeeded() {
		if (componentContext == null) {
			componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
			disableGetContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
		}
	}

	@Override
	protected void inject() {
		if (!injected) {
			injected = true;
			// Hands this instance to the generated component for field injection.
			ModulesPagesComponent component = (ModulesPagesComponent) ((GeneratedComponentManager) UnsafeCasts.unsafeCast(this)).generatedComponent();
			component.injectModulesPagesContainer((ModulesPagesContainer) UnsafeCasts.unsafeCast(this));
		}
	}

	@Override
	public Context getContext() {
		// Example: before attach, super.getContext() is null and the flag is still false, so null
		// is returned rather than building a wrapper around no context.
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
		// Clones the inflater around a component-aware wrapper so views inflated by this fragment
		// see that context rather than the plain host.
		return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Preconditions.checkState(
				componentContext == null || FragmentComponentManager.findActivity(componentContext) == activity,
				"onAttach called multiple times with different Context! "
						+ "Hilt Fragments should not be retained."
		);
		initContextIfNeeded();
		inject();
	}
}
