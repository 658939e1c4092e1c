/*
 * Gives a fragment Hilt injection. Both onAttach overloads create a component context wrapper once
 * and then call inject, which runs the generated injector a single time. getContext returns that
 * wrapper rather than the host context, and onGetLayoutInflater wraps a cloned inflater so
 * inflated views resolve through it too. The wrapper and the injected flag persist for the
 * fragment's lifetime.
 */
package com.velrotor.reader.audio.universe.overview;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import com.velrotor.reader.base.BaseFragment;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import dagger.hilt.android.flags.FragmentGetContextFix;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_PodcastOverviewFragment extends BaseFragment {
  private ContextWrapper componentContext;

  private boolean injected = false;

  private boolean disableGetContext;

  private void createComponentContext() {
    // Only the first call creates the wrapper and samples disableGetContext, so both stay tied to
    // the first host context.
    if (componentContext == null) {
      componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      disableGetContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  @Override
  protected void inject() {
    if (!injected) {
      // Flipped before injecting so the two onAttach paths cannot inject twice.
      injected = true;
      ((PodcastOverviewFragment_GeneratedInjector) ((GeneratedComponentManager) UnsafeCasts.unsafeCast(this)).generatedComponent()).injectPodcastOverviewFragment((PodcastOverviewFragment) UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public Context getContext() {
    // Returns null before attach unless disableGetContext, read from FragmentGetContextFix when the
    // wrapper is created, is set.
    if (super.getContext() == null && !disableGetContext) {
      return null;
    }
    createComponentContext();
    return componentContext;
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    createComponentContext();
    inject();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // The clone leaves the inflater returned by super unchanged.
    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // This always passes on a first attach, when no wrapper exists. After that it requires the
    // same activity the wrapper already resolves to.
    Preconditions.checkState(
      componentContext == null || FragmentComponentManager.findActivity(componentContext) == activity,
      "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    createComponentContext();
    inject();
  }
}
