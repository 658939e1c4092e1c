package com.velrotor.areader;

import com.velrotor.reader.DebugSettingsActivity_GeneratedInjector;
import com.velrotor.reader.DynamicActivity_GeneratedInjector;
import com.velrotor.reader.ImageGalleryActivity_GeneratedInjector;
import com.velrotor.reader.SplashScreenActivity_GeneratedInjector;
import com.velrotor.reader.SpreadActivity_GeneratedInjector;
import com.velrotor.reader.audio.universe.overview.PodcastOverviewActivity_GeneratedInjector;
import com.velrotor.reader.audio.universe.queue.AudioQueueActivity_GeneratedInjector;
import com.velrotor.reader.base.BaseKtActivity_GeneratedInjector;
import com.velrotor.reader.onboarding.local.OnboardingActivity_GeneratedInjector;
import com.velrotor.reader.onboarding.url.OnboardingUrl_GeneratedInjector;
import com.velrotor.reader.ui.ArticlesActivity_GeneratedInjector;
import com.velrotor.reader.ui.LoginBuyActivity_GeneratedInjector;
import com.velrotor.reader.ui.PagesOverviewActivity_GeneratedInjector;
import com.velrotor.reader.ui.SectionsOverviewActivity_GeneratedInjector;
import com.velrotor.reader.ui.WebActivity_GeneratedInjector;

import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponent;

import dk.velrotor.news_modules.UniverseActivityComponent;


/**
 * Activity-scoped component; every activity injector listed here gets its members from this one
 * graph, so an activity left off this list cannot be injected.
 */
public abstract class AmediaApplication_HiltComponents$ActivityC implements DebugSettingsActivity_GeneratedInjector,
    DynamicActivity_GeneratedInjector,
    ImageGalleryActivity_GeneratedInjector,
    SplashScreenActivity_GeneratedInjector,
    SpreadActivity_GeneratedInjector,
    PodcastOverviewActivity_GeneratedInjector,
    AudioQueueActivity_GeneratedInjector,
    BaseKtActivity_GeneratedInjector,
    OnboardingActivity_GeneratedInjector,
    OnboardingUrl_GeneratedInjector,
    ArticlesActivity_GeneratedInjector,
    LoginBuyActivity_GeneratedInjector,
    PagesOverviewActivity_GeneratedInjector,
    SectionsOverviewActivity_GeneratedInjector,
    WebActivity_GeneratedInjector,
    ActivityComponent,
    DefaultViewModelFactories.ActivityEntryPoint,
    FragmentComponentManager.FragmentComponentBuilderEntryPoint,
    GeneratedComponent,
    UniverseActivityComponent {
}
