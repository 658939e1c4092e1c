/*
 * Fragment-scoped component that creates one graph per fragment, built beneath the activity
 * component through the builder entry point the activity component implements. Each fragment
 * injector interface adds an inject method, so that fragment gets its fields from this graph, and
 * a fragment missing from the list cannot be injected. It also supplies fragments their default
 * ViewModel factory and builds view components for views that live inside a fragment.
 */
package com.velrotor.areader;

import com.velrotor.reader.audio.universe.AudioUniverseFragment_GeneratedInjector;
import com.velrotor.reader.audio.universe.overview.PodcastOverviewFragment_GeneratedInjector;
import com.velrotor.reader.audio.universe.queue.AudioQueueFragment_GeneratedInjector;
import com.velrotor.reader.base.BaseFragment_GeneratedInjector;
import com.velrotor.reader.base.audio.player.AudioPlayerUIBottomSheet_GeneratedInjector;
import com.velrotor.reader.login.StandardLoginFragment_GeneratedInjector;
import com.velrotor.reader.ui.BuyFragment_GeneratedInjector;
import com.velrotor.reader.ui.SubscriptionFragment_GeneratedInjector;
import com.velrotor.reader.ui.VoucherFragment_GeneratedInjector;

import dk.velrotor.bookmarks.BookmarksFragmentComponent;
import dk.velrotor.demo.DemoFragmentComponent;
import dk.velrotor.live_feed.tabbaritem.LiveFeedFragmentComponent;
import dk.velrotor.live_feed.tabbaritem.LiveFeedTabBarItemComponent;
import dk.velrotor.my_downloads.MyDownloadsFragmentComponent;
import dk.velrotor.news_modules.ModulesFragmentComponent;
import dk.velrotor.news_modules.ModulesPagesComponent;
import dk.velrotor.news_modules.NewsModulesTabBarComponent;
import dk.velrotor.news_modules.ui.InfoTabBarFragmentComponent;
import dk.velrotor.news_modules.ui.UiListComponent;
import dk.velrotor.news_modules.ui.UiNavigationComponent;
import dk.velrotor.news_modules.ui.UiPageComponent;
import dk.velrotor.youtube.tabbar.YoutubeTabBarComponent;

import app.modules.AppModulesFragmentComponent;

import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.internal.GeneratedComponent;


/**
 * The feature interfaces from the dk.velrotor and app.modules packages are mixed into this same
 * graph, so whatever methods they declare must be satisfiable from fragment, activity or singleton
 * bindings; one unmet dependency breaks the whole component, not only that feature. Code that
 * casts this component to an interface removed from the list fails with a ClassCastException at
 * runtime.
 */
public abstract class AmediaApplication_HiltComponents$FragmentC implements AudioUniverseFragment_GeneratedInjector,
    PodcastOverviewFragment_GeneratedInjector,
    AudioQueueFragment_GeneratedInjector,
    BaseFragment_GeneratedInjector,
    AudioPlayerUIBottomSheet_GeneratedInjector,
    StandardLoginFragment_GeneratedInjector,
    BuyFragment_GeneratedInjector,
    SubscriptionFragment_GeneratedInjector,
    VoucherFragment_GeneratedInjector,
    FragmentComponent,
    DefaultViewModelFactories.FragmentEntryPoint,
    GeneratedComponent,
    BookmarksFragmentComponent,
    DemoFragmentComponent,
    LiveFeedTabBarItemComponent,
    LiveFeedFragmentComponent,
    MyDownloadsFragmentComponent,
    ModulesFragmentComponent,
    ModulesPagesComponent,
    NewsModulesTabBarComponent,
    UiListComponent,
    InfoTabBarFragmentComponent,
    UiNavigationComponent,
    UiPageComponent,
    ViewComponentManager.ViewWithFragmentComponentBuilderEntryPoint,
    AppModulesFragmentComponent,
    YoutubeTabBarComponent {
}
