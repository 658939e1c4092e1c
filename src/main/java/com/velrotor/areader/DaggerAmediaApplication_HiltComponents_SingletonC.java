/*
 * Builds the application's object graph by hand. The constructor creates each shared object once
 * from the application context, and every inject method and accessor hands out those same
 * instances. The only way in is Builder, which must receive an ApplicationContextModule before
 * build. The child components are inner classes, so they read the outer final fields directly
 * rather than holding copies. Only the module, tab-item and view-model providers create new
 * objects per request. The order of the constructor's statements matters, because each object
 * takes the ones built before it as arguments.
 */
package com.velrotor.areader;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import app.appswitch.AppSwitchModule;
import app.factory.ModuleFactories;
import app.factory.PodcastClicksFactory;
import app.factory.TabBarItemFactories;
import app.modules.WebviewModule;
import app.spacer.SpacerModule;
import app.tabbar.AppSwitchTabbarItem;
import app.tabbar.BookmarksTabbarItem;
import app.tabbar.ConsentDialogTabbarItem;
import app.tabbar.DebugTabbarItem;
import app.tabbar.FeedbackTabbarItem;
import app.tabbar.HelpTabbarItem;
import app.tabbar.InfoTabbarItem;
import app.tabbar.LoginBuyTabbarItem;
import app.tabbar.KioskTabbarItem;
import app.tabbar.ModuleTabbarItem;
import app.tabbar.PodcastTabbarItem;
import app.tabbar.MyDownloadsTabbarItem;
import app.tabbar.SettingsTabbarItem;
import app.tabbar.YoutubeTabbarItem;
import app.tabbar.DemoTabbarItem;

import com.velrotor.reader.Application_MembersInjector;
import com.velrotor.reader.DebugSettingsActivity;
import com.velrotor.reader.ForegroundBackgroundListener;
import com.velrotor.reader.SplashScreenActivity;
import com.velrotor.reader.DynamicActivity;
import com.velrotor.reader.ImageGalleryActivity;
import com.velrotor.reader.SpreadActivity;
import com.velrotor.reader.audio.universe.AudioUniverseFragment;
import com.velrotor.reader.audio.universe.AudioUniverseFragment_GeneratedInjector;
import com.velrotor.reader.audio.universe.module.PodcastModule_Factory;
import com.velrotor.reader.audio.universe.overview.PodcastOverviewActivity;
import com.velrotor.reader.audio.universe.overview.PodcastOverviewFragment;
import com.velrotor.reader.audio.universe.overview.PodcastOverviewFragment_GeneratedInjector;
import com.velrotor.reader.audio.universe.queue.AudioQueueActivity;
import com.velrotor.reader.audio.universe.queue.AudioQueueFragment;
import com.velrotor.reader.audio.universe.queue.AudioQueueFragment_GeneratedInjector;
import com.velrotor.reader.base.AppResources;
import com.velrotor.reader.base.BaseKtActivity;
import com.velrotor.reader.base.ContextHolder;
import com.velrotor.reader.base.authenticate.HttpAuthenticateApi;
import com.velrotor.reader.base.audio.AudioRepository;
import com.velrotor.reader.base.audio.download.AudioDownloadQueueService;
import com.velrotor.reader.base.audio.download.AudioDownloadService;
import com.velrotor.reader.base.audio.utils.AudioPlayerManager;
import com.velrotor.reader.base.audio.utils.AudioStreamingService;
import com.velrotor.reader.base.authenticate.AuthenticateManager;
import com.velrotor.reader.base.database.DatabaseHelper;
import com.velrotor.reader.base.modules.factory.TabBarItemFactory;
import com.velrotor.reader.base.modules.managers.OpenCatalogHelper;
import com.velrotor.reader.base.modules.VLModuleContainerViewModel;
import com.velrotor.reader.base.modules.factory.VLModuleFactory;
import com.velrotor.reader.base.navigator.Navigator;
import com.velrotor.reader.base.network.OkHttpFactory;
import com.velrotor.reader.base.network.api.ContentApi;
import com.velrotor.reader.base.network.AutoDownloadReceiver;
import com.velrotor.reader.base.network.repository.KioskRepository;
import com.velrotor.reader.base.network.repository.TeaserRepository;
import com.velrotor.reader.onboarding.local.OnboardingActivity;
import com.velrotor.reader.onboarding.url.OnboardingUrl;
import com.velrotor.reader.base.preferences.AudioPreferences;
import com.velrotor.reader.base.preferences.UserPreferences;
import com.velrotor.reader.ui.BuyFragment;
import com.velrotor.reader.ui.BuyFragment_GeneratedInjector;
import com.velrotor.reader.ui.LoginBuyActivity;
import com.velrotor.reader.base.preferences.AppPrefs;
import com.velrotor.reader.ui.WebActivity;

import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.components.ViewWithFragmentComponent;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_Lifecycle_Factory;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideApplicationFactory;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory;
import dagger.hilt.internal.GeneratedComponent;
import dagger.internal.Preconditions;

import dk.velrotor.archive.ArchiveModule;
import dk.velrotor.archive_teaser.ArchiveTeaserModule;
import dk.velrotor.archive_teaser.ArchiveTeaserRepository;
import dk.velrotor.live_feed.LiveFeedModule;
import dk.velrotor.demo.DemoFragment;
import dk.velrotor.demo.DemoFragmentComponent;
import dk.velrotor.demo.DemoModule;
import dk.velrotor.dfp.DFPModule;
import dk.velrotor.live_feed.tabbaritem.LiveFeedContentFragment;
import dk.velrotor.mobile_edition.MobileEditionModule;
import dk.velrotor.live_feed.tabbaritem.LiveFeedFragmentComponent;
import dk.velrotor.article_teaser.ArticleTeaserModule;
import dk.velrotor.news_modules.LiveFeedContainer;
import dk.velrotor.search.SearchModule;
import dk.velrotor.news_modules.ModuleListComponent;
import dk.velrotor.news_modules.ModuleListFragment;
import dk.velrotor.bookmarks.BookmarksFragment;
import dk.velrotor.bookmarks.BookmarksFragmentComponent;
import dk.velrotor.my_downloads.MyDownloadsFragment;
import dk.velrotor.my_downloads.MyDownloadsFragmentComponent;
import dk.velrotor.news_modules.ModulesFragmentComponent;
import dk.velrotor.news_modules.ModulesFragmentInjector;
import dk.velrotor.news_modules.ModulesPagesComponent;
import dk.velrotor.news_modules.ModulesPagesContainer;
import dk.velrotor.news_modules.TabbarMenuFragment;
import dk.velrotor.news_modules.UniverseActivity;
import dk.velrotor.news_modules.UniverseActivityInjector;
import dk.velrotor.news_modules.ui.PodcastFragment;
import dk.velrotor.publication.PublicationModule;
import dk.velrotor.news_modules.ui.UiNavigationComponent;
import dk.velrotor.news_modules.ui.UiNavigationInjector;
import dk.velrotor.news_modules.ui.HelpTabBarFragment;
import dk.velrotor.news_modules.ui.InfoTabBarFragment;
import dk.velrotor.news_modules.ui.InfoTabBarFragmentComponent;
import dk.velrotor.news_modules.ui.UiListComponent;
import dk.velrotor.news_modules.ui.VersionPreferenceComponent;
import dk.velrotor.news_modules.ui.VersionPreferenceFragment;
import dk.velrotor.newest_issue.NewestIssueModule;
import dk.velrotor.newest_issue.NewestIssueModuleFactory;
import dk.velrotor.newest_issue.NewestIssueModuleInjector;
import dk.velrotor.section.SectionModule;
import dk.velrotor.youtube.kiosk.YoutubeModule;
import dk.velrotor.youtube.tabbar.YoutubeBaseFragment;
import dk.velrotor.youtube.tabbar.YoutubeTabBarComponent;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

import javax.inject.Provider;

import k0.a_2;

import retrofit2.Retrofit;

import settings.MainSettingsFragment;
import settings.MainSettingsFragmentComponent;

/**
 * The application's graph, written as Hilt would generate it: the application-wide objects are
 * created once, and each activity, fragment, service and view model gets a component of its own
 * that injects it from them.
 */
public final class DaggerAmediaApplication_HiltComponents_SingletonC extends AmediaApplication_HiltComponents$SingletonC {
  /**
   * The module is kept after construction because the DFP and podcast providers and the view-model
   * factory ask it for the context or application later, each time they run.
   */
  private final ApplicationContextModule applicationContextModule;

  private final AppResources appResources;

  private final ContextHolder contextHolder;

  private final AuthenticateManager authenticateManager;

  /**
   * The listener is built by a field initialiser with no arguments. It exists before the
   * constructor body runs and is later handed to the application in inject.
   */
  private final ForegroundBackgroundListener foregroundBackgroundListener = new ForegroundBackgroundListener();

  /**
   * The value is built by a field initialiser with no arguments and is passed only to the
   * application, through inject.
   */
  private final a_2 appDependency = new a_2();

  private final ContentApi contentApi;

  private final KioskRepository kioskRepository;

  private final DatabaseHelper databaseHelper;

  private final AppPrefs appPrefs;

  private final UserPreferences userPreferences;

  private final OpenCatalogHelper openCatalogHelper;

  /**
   * Field initialisers run before the constructor body, so navigator already exists when
   * openCatalogHelper receives it in the constructor.
   */
  private final Navigator navigator = new Navigator();

  private final TabBarItemFactory tabBarItemFactory;

  /**
   * moduleFactory is assigned last. Its providers read the other fields only when a module is
   * requested, and by then every final field has been set.
   */
  private final VLModuleFactory moduleFactory;
  /**
   * Each of these is a single instance for the whole graph, shared by the modules, the activities
   * and the fragments that receive it.
   */
  private final AudioRepository audioRepository;
  private final AudioPlayerManager audioPlayerManager;
  private final TeaserRepository teaserRepository;

  private DaggerAmediaApplication_HiltComponents_SingletonC(ApplicationContextModule applicationContextModule) {
    this.applicationContextModule = applicationContextModule;
    // Every object below that takes a context gets this same application context, never an
    // activity.
    Context context = ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule);
    this.appResources = new AppResources(context);
    this.contextHolder = new ContextHolder(context, appResources);
    // The base URL comes from appResources, so appResources must already exist. The one ContentApi
    // created here backs the kiosk, audio and teaser repositories, the search and archive-teaser
    // modules, and openCatalogHelper.
    Retrofit retrofit = OkHttpFactory.retrofit(appResources.getString(com.velrotor.reader.base.R.string.content_server_url));
    this.contentApi = retrofit.create(ContentApi.class);
    this.kioskRepository = new KioskRepository(contentApi);
    // AuthenticateManager gets its own new HttpAuthenticateApi, which nothing else in the graph
    // shares.
    this.authenticateManager = new AuthenticateManager(new HttpAuthenticateApi());
    this.databaseHelper = new DatabaseHelper(context);
    this.appPrefs = new AppPrefs(context);
    this.userPreferences = new UserPreferences(context);
    // This helper takes appResources, navigator, appPrefs, contentApi and authenticateManager, so
    // it must be built after all five.
    this.openCatalogHelper = new OpenCatalogHelper(appResources, navigator, appPrefs, contentApi, authenticateManager);
    // The tab factory is static and reads no field, so its place in the constructor does not
    // depend on the others.
    this.tabBarItemFactory = tabBarItemFactory();
    this.audioRepository = new AudioRepository(contentApi);
    // The AudioPreferences built here belongs to the player manager alone; the podcast provider
    // creates a separate AudioPreferences on each call.
    this.audioPlayerManager = new AudioPlayerManager(context, new AudioPreferences(context));
    this.teaserRepository = new TeaserRepository(contentApi);
    this.moduleFactory = moduleFactory();
  }

  /**
   * This is the only way to obtain the graph, since the constructor is private.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * The tab items, one provider for each of TabBarItemFactories' parameters.
   */
  private static TabBarItemFactory tabBarItemFactory() {
    // Each ::new builds a fresh tab item whenever the factory calls that provider. Nothing here
    // caches an item between calls.
    return new TabBarItemFactories().createTabBarFactory(KioskTabbarItem::new, MyDownloadsTabbarItem::new,
        LiveFeedContainer::new, ModuleTabbarItem::new, SettingsTabbarItem::new, LoginBuyTabbarItem::new,
        InfoTabbarItem::new, HelpTabbarItem::new, PodcastTabbarItem::new, ConsentDialogTabbarItem::new,
        BookmarksTabbarItem::new, YoutubeTabbarItem::new, AppSwitchTabbarItem::new, DemoTabbarItem::new,
        DebugTabbarItem::new, FeedbackTabbarItem::new);
  }
  /**
   * The modules, one provider for each of ModuleFactories' parameters; a new module for each use.
   */
  private VLModuleFactory moduleFactory() {
    // The factory receives providers rather than instances and reads the three shared objects each
    // time it builds a module. It is created once and reused by the provider below.
    NewestIssueModuleFactory newestIssueModuleFactory =
        new NewestIssueModuleFactory(() -> kioskRepository, () -> openCatalogHelper, () -> databaseHelper);
    // Each lambda or ::new runs once per request, so every list gets new module objects, while the
    // repositories and helpers passed in are the graph's single instances. The podcast entry is
    // one PodcastModule_Factory whose get builds each module. Its PodcastClicksFactory is created
    // once, when this method runs, because the receiver of that method reference is evaluated
    // then.
    return new ModuleFactories().createModuleFactory(
        () -> {
          // The module is finished before it is returned: preferences are set through the injector
          // right after the factory builds it, so no caller sees it without them.
          NewestIssueModule module = newestIssueModuleFactory.get();
          NewestIssueModuleInjector.injectPreferences(module, userPreferences);
          return module;
        },
        () -> new SectionModule(kioskRepository, openCatalogHelper),
        () -> {
          PublicationModule module = new PublicationModule(kioskRepository, openCatalogHelper);
          // PublicationModule gets appResources through a setter after construction, unlike the
          // section and archive modules, which take everything through their constructors.
          module.setAppResources(appResources);
          return module;
        },
        YoutubeModule::new,
        () -> new ArchiveModule(kioskRepository, openCatalogHelper),
        () -> {
          // Navigator goes in through the constructor and authenticateManager is assigned
          // afterwards as a field, both before the module is returned.
          LiveFeedModule module = new LiveFeedModule(navigator);
          module.authenticateManager = authenticateManager;
          return module;
        },
        () -> new ArticleTeaserModule(audioPlayerManager, teaserRepository, kioskRepository, openCatalogHelper, audioRepository),
        () -> new SearchModule(appResources, contentApi, openCatalogHelper),
        () -> new ArchiveTeaserModule(new ArchiveTeaserRepository(contentApi), openCatalogHelper),
        SpacerModule::new,
        () -> new DFPModule(ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule)),
        new PodcastModule_Factory(() -> audioRepository,
            () -> new AudioPreferences(ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule)),
            () -> appResources, () -> navigator, new PodcastClicksFactory()::createPodcastClicks, () -> audioPlayerManager)::get,
        WebviewModule::new,
        () -> new MobileEditionModule(kioskRepository, openCatalogHelper),
        AppSwitchModule::new,
        () -> new DemoModule(openCatalogHelper, kioskRepository));
  }

  /**
   * The application receives the same appResources, authenticateManager and contextHolder
   * instances that the activity and fragment components hand out, so the application and every
   * screen share them.
   */
  @Override
  public void inject(AmediaApplication amediaApplication) {
    Application_MembersInjector.setAppResources(amediaApplication, appResources);
    Application_MembersInjector.setAuthenticateManager(amediaApplication, authenticateManager);
    Application_MembersInjector.setForegroundBackgroundListener(amediaApplication, foregroundBackgroundListener);
    Application_MembersInjector.setContextHolder(amediaApplication, contextHolder);
    Application_MembersInjector.setAppDependency(amediaApplication, appDependency);
  }

  /**
   * The receiver's fields are assigned directly from the shared instances, so it uses the same
   * repository and sign-in state as the screens.
   */
  @Override
  public void injectAutoDownloadReceiver(AutoDownloadReceiver autoDownloadReceiver) {
    autoDownloadReceiver.kioskRepository = kioskRepository;
    autoDownloadReceiver.authenticateManager = authenticateManager;
  }

  /**
   * Returns the shared helper itself, for code that reads it from the component instead of being
   * injected.
   */
  @Override
  public OpenCatalogHelper openCatalogHelper() {
    return openCatalogHelper;
  }

  /**
   * Returns the single shared repository, the same one the screens and modules receive.
   */
  @Override
  public KioskRepository kioskRepository() {
    return kioskRepository;
  }

  /**
   * The empty set contributes no value for this setting, so the library's default is used.
   */
  @Override
  public Set<Boolean> getDisableFragmentGetContextFix() {
    return Collections.emptySet();
  }

  /**
   * Each build creates a new retained component with its own lifecycle object.
   */
  @Override
  public ActivityRetainedComponentBuilder retainedComponentBuilder() {
    return ActivityRetainedCImpl::new;
  }

  @Override
  public ServiceComponentBuilder serviceComponentBuilder() {
    // The builder only checks that a service was given; ServiceCImpl needs nothing from it, and
    // each build returns a new ServiceCImpl.
    return new ServiceComponentBuilder() {
      @Override
      public ServiceComponentBuilder service(Service service) {
        Preconditions.checkNotNull(service);
        return this;
      }

      @Override
      public ServiceComponent build() {
        return new ServiceCImpl();
      }
    };
  }

  public static final class Builder {
    /**
     * The builder's one required input; the private constructor means a Builder is obtained only
     * through builder().
     */
    private ApplicationContextModule applicationContextModule;

    private Builder() {
    }

    public Builder applicationContextModule(ApplicationContextModule applicationContextModule) {
      // A null module is rejected here, when it is set, rather than later at build.
      this.applicationContextModule = Preconditions.checkNotNull(applicationContextModule);
      return this;
    }

    public AmediaApplication_HiltComponents$SingletonC build() {
      // Calling build without first setting the module throws, naming ApplicationContextModule as
      // the missing requirement.
      Preconditions.checkBuilderRequirement(applicationContextModule, ApplicationContextModule.class);
      return new DaggerAmediaApplication_HiltComponents_SingletonC(applicationContextModule);
    }
  }

  private final class ActivityRetainedCImpl extends AmediaApplication_HiltComponents$ActivityRetainedC {
    /**
     * Each retained component owns one lifecycle object, created with it, which
     * getActivityRetainedLifecycle always returns.
     */
    private final ActivityRetainedLifecycle lifecycle = ActivityRetainedComponentManager_Lifecycle_Factory.newInstance();

    @Override
    public ActivityComponentBuilder activityComponentBuilder() {
      // Build requires an activity to have been set and non-null. ActivityCImpl takes nothing from
      // it and only reads the graph's shared fields.
      return new ActivityComponentBuilder() {
        private Activity activity;

        @Override
        public ActivityComponentBuilder activity(Activity activity) {
          this.activity = Preconditions.checkNotNull(activity);
          return this;
        }

        @Override
        public ActivityComponent build() {
          Preconditions.checkBuilderRequirement(activity, Activity.class);
          return new ActivityCImpl();
        }
      };
    }

    @Override
    public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
      return lifecycle;
    }
  }

  private final class ActivityCImpl extends AmediaApplication_HiltComponents$ActivityC {
    /**
     * appResources is assigned as a field, while the repository, navigator and tab factory go
     * through UniverseActivityInjector's setters. The tab factory is the same one the tab menu
     * fragment receives.
     */
    @Override
    public void injectUniverseActivity(UniverseActivity activity) {
      activity.appResources = appResources;
      UniverseActivityInjector.setRepository(activity, kioskRepository);
      UniverseActivityInjector.setNavigator(activity, navigator);
      UniverseActivityInjector.setTabBarItemFactory(activity, tabBarItemFactory);
    }

    @Override
    public void injectSplashScreenActivity(SplashScreenActivity splashScreenActivity) {
    }

    @Override
    public void injectOnboardingActivity(OnboardingActivity onboardingActivity) {
      // The onboarding activity receives the shared navigator and appResources.
      onboardingActivity.navigator = navigator;
      onboardingActivity.appResources = appResources;
    }

    @Override
    public void injectOnboardingUrl(OnboardingUrl onboardingUrl) {
      onboardingUrl.appResources = appResources;
    }

    @Override
    public void injectLoginBuyActivity(LoginBuyActivity loginBuyActivity) {
      // The buy and login activity receives only the shared sign-in manager.
      loginBuyActivity.authenticateManager = authenticateManager;
    }

    @Override
    public void injectSpreadActivity(SpreadActivity spreadActivity) {
    }

    @Override
    public void injectDynamicActivity(DynamicActivity dynamicActivity) {
    }

    @Override
    public void injectImageGalleryActivity(ImageGalleryActivity imageGalleryActivity) {
    }

    /**
     * BaseKtActivity gets its navigator through a setter; its other two fields are assigned
     * directly.
     */
    @Override
    public void injectBaseKtActivity(BaseKtActivity baseKtActivity) {
      baseKtActivity.appResources = appResources;
      baseKtActivity.audioPlayerManager = audioPlayerManager;
      baseKtActivity.setNavigator(navigator);
    }

    @Override
    public void injectWebActivity(WebActivity webActivity) {
    }

    /**
     * This activity and the audio queue activity below receive the same four shared instances.
     */
    @Override
    public void injectPodcastOverviewActivity(PodcastOverviewActivity activity) {
      activity.appResources = appResources;
      activity.kioskRepository = kioskRepository;
      activity.navigator = navigator;
      activity.audioPlayerManager = audioPlayerManager;
    }

    @Override
    public void injectAudioQueueActivity(AudioQueueActivity activity) {
      activity.appResources = appResources;
      activity.kioskRepository = kioskRepository;
      activity.navigator = navigator;
      activity.audioPlayerManager = audioPlayerManager;
    }

    @Override
    public void injectDebugSettingsActivity(DebugSettingsActivity debugSettingsActivity) {
    }

    /**
     * Each call builds a new factory-factory through internalFactoryFactory; the fragment
     * component does the same.
     */
    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      return internalFactoryFactory();
    }

    @Override
    public FragmentComponentBuilder fragmentComponentBuilder() {
      // As with activities, build requires a non-null fragment, and each build returns a new
      // FragmentCImpl that reads the outer fields.
      return new FragmentComponentBuilder() {
        private Fragment fragment;

        @Override
        public FragmentComponentBuilder fragment(Fragment fragment) {
          this.fragment = Preconditions.checkNotNull(fragment);
          return this;
        }

        @Override
        public FragmentComponent build() {
          Preconditions.checkBuilderRequirement(fragment, Fragment.class);
          return new FragmentCImpl();
        }
      };
    }
  }

  /**
   * The fragment component: sets the injected fields of each fragment that asks for them.
   */
  private final class FragmentCImpl extends AmediaApplication_HiltComponents$FragmentC implements ModuleListComponent,
      MainSettingsFragmentComponent,
      VersionPreferenceComponent {
    /**
     * All three values go through ModulesFragmentInjector, and the tab factory is the one
     * UniverseActivity also gets, so both build tabs from one factory.
     */
    @Override
    public void injectTabbarMenuFragment(TabbarMenuFragment fragment) {
      ModulesFragmentInjector.setAppResources(fragment, appResources);
      ModulesFragmentInjector.setAuthenticateManager(fragment, authenticateManager);
      ModulesFragmentInjector.setTabBarItemFactory(fragment, tabBarItemFactory);
    }

    /**
     * The buy fragment receives the shared resources and kiosk repository.
     */
    @Override
    public void injectBuyFragment(BuyFragment buyFragment) {
      buyFragment.appResources = appResources;
      buyFragment.kioskRepository = kioskRepository;
    }

    /**
     * The live feed fragment receives the navigator and sign-in manager that LiveFeedModule also
     * uses.
     */
    @Override
    public void injectLiveFeedContentFragment(LiveFeedContentFragment fragment) {
      fragment.navigator = navigator;
      fragment.authenticateManager = authenticateManager;
    }

    @Override
    public void injectModulesPagesContainer(ModulesPagesContainer fragment) {
      // Only appResources is set on the pages container.
      fragment.appResources = appResources;
    }

    /**
     * The list has no fields of its own: its view model comes from the view model component.
     */
    @Override
    public void injectModuleListFragment(ModuleListFragment fragment) {
    }

    /**
     * Both values go through UiNavigationInjector rather than by direct field assignment.
     */
    @Override
    public void injectPodcastFragment(PodcastFragment podcastFragment) {
      UiNavigationInjector.setAppResources(podcastFragment, appResources);
      UiNavigationInjector.setNavigator(podcastFragment, navigator);
    }

    /**
     * The audio fragments share one audio repository and one player manager with the podcast
     * module and the audio activities.
     */
    @Override
    public void injectAudioUniverseFragment(AudioUniverseFragment fragment) {
      fragment.audioRepository = audioRepository;
      fragment.navigator = navigator;
    }

    @Override
    public void injectPodcastOverviewFragment(PodcastOverviewFragment fragment) {
      fragment.audioRepository = audioRepository;
      fragment.audioPlayerManager = audioPlayerManager;
    }

    @Override
    public void injectAudioQueueFragment(AudioQueueFragment fragment) {
      fragment.audioPlayerManager = audioPlayerManager;
    }

    /**
     * The downloads fragment receives the shared database helper, catalog helper, repository and
     * sign-in manager.
     */
    @Override
    public void injectMyDownloadsFragment(MyDownloadsFragment fragment) {
      fragment.authenticateManager = authenticateManager;
      fragment.databaseHelper = databaseHelper;
      fragment.openCatalogHelper = openCatalogHelper;
      fragment.kioskRepository = kioskRepository;
    }

    @Override
    public void injectMainSettingsFragment(MainSettingsFragment fragment) {
      // Only the sign-in manager is set on the settings fragment.
      fragment.authenticateManager = authenticateManager;
    }

    @Override
    public void injectVersionPreferenceFragment(VersionPreferenceFragment fragment) {
    }

    @Override
    public void injectInfoTabBarFragment(InfoTabBarFragment fragment) {
    }

    @Override
    public void injectHelpTabBarFragment(HelpTabBarFragment fragment) {
    }

    /**
     * The demo fragment receives the same catalog helper and repository that DemoModule is built
     * with.
     */
    @Override
    public void injectDemoFragment(DemoFragment fragment) {
      fragment.openCatalogHelper = openCatalogHelper;
      fragment.kioskRepository = kioskRepository;
    }

    @Override
    public void injectYoutubeBaseFragment(YoutubeBaseFragment fragment) {
    }

    @Override
    public void injectBookmarksFragment(BookmarksFragment fragment) {
      // Only the navigator is set on the bookmarks fragment.
      fragment.navigator = navigator;
    }

    /**
     * Each call builds a new factory-factory, the same way the activity component does.
     */
    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      return internalFactoryFactory();
    }

    /**
     * No view of the app is injected with its fragment's bindings: the component it builds holds nothing.
     */
    @Override
    public ViewWithFragmentComponentBuilder viewWithFragmentComponentBuilder() {
      // The view passed in is neither checked nor kept; every build returns a new empty component.
      return new ViewWithFragmentComponentBuilder() {
        @Override
        public ViewWithFragmentComponentBuilder view(View view) {
          return this;
        }

        @Override
        public ViewWithFragmentComponent build() {
          return new ViewWithFragmentComponent() {
          };
        }
      };
    }
  }

  /**
   * None of the three services has anything set by this component.
   */
  private final class ServiceCImpl extends AmediaApplication_HiltComponents$ServiceC {
    @Override
    public void injectAudioStreamingService(AudioStreamingService service) {
    }

    @Override
    public void injectAudioDownloadService(AudioDownloadService service) {
    }

    @Override
    public void injectAudioDownloadQueueService(AudioDownloadQueueService service) {
    }
  }

  /**
   * Built per view-model request by the builder in internalFactoryFactory. Its map holds one
   * entry.
   */
  private final class ViewModelCImpl extends AmediaApplication_HiltComponents$ViewModelC {
    @Override
    public Map<String, Provider<ViewModel>> getHiltViewModelMap() {
      // The key is the class name, which must match the name in the set passed at
      // internalFactoryFactory so that requests for this class reach this provider. Each call
      // builds a new view model around the shared moduleFactory and then sets appResources.
      return Collections.<String, Provider<ViewModel>>singletonMap(VLModuleContainerViewModel.class.getName(), () -> {
        VLModuleContainerViewModel viewModel = new VLModuleContainerViewModel(moduleFactory);
        viewModel.appResources = appResources;
        return viewModel;
      });
    }
  }

  /**
   * The view models the graph builds are those of its view model map; the factory hands every
   * other one to the default factory.
   */
  private DefaultViewModelFactories.InternalFactoryFactory internalFactoryFactory() {
    // The factory receives the application, the set of class names the graph builds, and a builder
    // whose build returns a new ViewModelCImpl. The saved-state handle is only checked for null,
    // because the provider does not use it.
    return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(
        ApplicationContextModule_ProvideApplicationFactory.provideApplication(applicationContextModule),
        Collections.singleton(VLModuleContainerViewModel.class.getName()),
        new ViewModelComponentBuilder() {
          @Override
          public ViewModelComponentBuilder savedStateHandle(SavedStateHandle handle) {
            Preconditions.checkNotNull(handle);
            return this;
          }

          @Override
          public ViewModelComponent build() {
            return new ViewModelCImpl();
          }
        });
  }
}
