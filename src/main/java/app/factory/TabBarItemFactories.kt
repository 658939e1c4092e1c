/*
 * Builds a TabBarItemFactory that links lowercase tab type keys to injected tab bar item
 * providers. createTabBarFactory makes a new factory, registers each of its sixteen providers
 * under a fixed key, and returns it. No item is instantiated here. Two of these keys, loginbuy and
 * bookmarks, also appear as type literals checked in TabbarItemNavigator.
 */
package app.factory

import app.inject.InstanceProvider
import app.tabbar.AppSwitchTabbarItem
import app.tabbar.BookmarksTabbarItem
import app.tabbar.ConsentDialogTabbarItem
import app.tabbar.DebugTabbarItem
import app.tabbar.DemoTabbarItem
import app.tabbar.FeedbackTabbarItem
import app.tabbar.HelpTabbarItem
import app.tabbar.InfoTabbarItem
import app.tabbar.KioskTabbarItem
import app.tabbar.LoginBuyTabbarItem
import app.tabbar.ModuleTabbarItem
import app.tabbar.MyDownloadsTabbarItem
import app.tabbar.PodcastTabbarItem
import app.tabbar.SettingsTabbarItem
import app.tabbar.YoutubeTabbarItem
import com.velrotor.reader.base.modules.factory.TabBarItemFactory
import dk.velrotor.news_modules.LiveFeedContainer

class TabBarItemFactories {

    /**
     * Most providers supply TabbarItem classes from app.tabbar, but live_feed is backed by
     * LiveFeedContainer and webview by ModuleTabbarItem, so key names do not always match class
     * names.
     */
    fun createTabBarFactory(
        kioskTabBarItem: InstanceProvider<KioskTabbarItem>,
        myDownloadsTabbarItem: InstanceProvider<MyDownloadsTabbarItem>,
        liveFeedTabbarItem: InstanceProvider<LiveFeedContainer>,
        webViewTabbarItem: InstanceProvider<ModuleTabbarItem>,
        settingsTabbarItem: InstanceProvider<SettingsTabbarItem>,
        loginBuyTabbarItem: InstanceProvider<LoginBuyTabbarItem>,
        infoTabbarItem: InstanceProvider<InfoTabbarItem>,
        helpTabbarItem: InstanceProvider<HelpTabbarItem>,
        podcastTabbarItem: InstanceProvider<PodcastTabbarItem>,
        consentDialogTabbarItem: InstanceProvider<ConsentDialogTabbarItem>,
        bookmarksTabbarItem: InstanceProvider<BookmarksTabbarItem>,
        youtubeTabbarItem: InstanceProvider<YoutubeTabbarItem>,
        appswitchTabbarItem: InstanceProvider<AppSwitchTabbarItem>,
        demoTabbarItem: InstanceProvider<DemoTabbarItem>,
        debugTabbarItem: InstanceProvider<DebugTabbarItem>,
        supportEmailTabbarItem: InstanceProvider<FeedbackTabbarItem>
    ): TabBarItemFactory {
        val factory = TabBarItemFactory()
        factory.register("kiosk", kioskTabBarItem)
        factory.register("my_downloads", myDownloadsTabbarItem)
        factory.register("live_feed", liveFeedTabbarItem)
        factory.register("webview", webViewTabbarItem)
        factory.register("settings", settingsTabbarItem)
        // TabbarItemNavigator compares the configuration type against this same loginbuy literal
        // when deciding whether to skip login for a present user.
        factory.register("loginbuy", loginBuyTabbarItem)
        factory.register("infoview", infoTabbarItem)
        factory.register("helpview", helpTabbarItem)
        factory.register("podcasts", podcastTabbarItem)
        factory.register("consent_dialog", consentDialogTabbarItem)
        factory.register("bookmarks", bookmarksTabbarItem)
        factory.register("youtube", youtubeTabbarItem)
        factory.register("app_switch", appswitchTabbarItem)
        factory.register("demo", demoTabbarItem)
        factory.register("debug", debugTabbarItem)
        // support_email is served by FeedbackTabbarItem, so trace this entry by its key rather
        // than its class name.
        factory.register("support_email", supportEmailTabbarItem)
        return factory
    }
}
