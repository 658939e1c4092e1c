/*
 * Builds a VLModuleFactory that links fixed string keys to injected module providers.
 * createModuleFactory makes an empty factory and passes each of its sixteen providers, with its
 * key, through the private registerModule extension. It then returns the filled factory. Nothing
 * is cached, so each call yields a separate factory, and no module is instantiated here because
 * only providers are handed over.
 */
package app.factory

import com.velrotor.reader.base.modules.factory.VLModuleFactory
import com.velrotor.reader.audio.universe.module.PodcastModule
import dk.velrotor.archive.ArchiveModule
import dk.velrotor.archive_teaser.ArchiveTeaserModule
import dk.velrotor.article_teaser.ArticleTeaserModule
import dk.velrotor.demo.DemoModule
import dk.velrotor.dfp.DFPModule
import dk.velrotor.live_feed.LiveFeedModule
import dk.velrotor.mobile_edition.MobileEditionModule
import dk.velrotor.newest_issue.NewestIssueModule
import dk.velrotor.publication.PublicationModule
import dk.velrotor.search.SearchModule
import dk.velrotor.section.SectionModule
import dk.velrotor.youtube.kiosk.YoutubeModule
import app.modules.WebviewModule
import app.appswitch.AppSwitchModule
import app.spacer.SpacerModule
import app.inject.InstanceProvider

class ModuleFactories {

    /**
     * Providers are registered in a different order from the parameters: webview comes before
     * spacer. Each key string is the only link to its provider, so changing a spelling such as
     * VLModulePodCast or VLModuleWebView changes the key that provider is stored under.
     */
    fun createModuleFactory(
        newestIssueModule: InstanceProvider<NewestIssueModule>,
        sectionModule: InstanceProvider<SectionModule>,
        publicationModule: InstanceProvider<PublicationModule>,
        youtubeModule: InstanceProvider<YoutubeModule>,
        archiveModule: InstanceProvider<ArchiveModule>,
        liveFeedModule: InstanceProvider<LiveFeedModule>,
        articleTeaserModule: InstanceProvider<ArticleTeaserModule>,
        searchModule: InstanceProvider<SearchModule>,
        archiveTeaserModule: InstanceProvider<ArchiveTeaserModule>,
        spacerModule: InstanceProvider<SpacerModule>,
        dfpModule: InstanceProvider<DFPModule>,
        podcastModule: InstanceProvider<PodcastModule>,
        webviewModule: InstanceProvider<WebviewModule>,
        mobileEditionModule: InstanceProvider<MobileEditionModule>,
        appSwitchModule: InstanceProvider<AppSwitchModule>,
        demoModule: InstanceProvider<DemoModule>
    ): VLModuleFactory {
        // A new factory is made on every call rather than shared between calls.
        val vlModuleFactory = VLModuleFactory()
        vlModuleFactory.registerModule("VLModuleNewestIssue", newestIssueModule)
        vlModuleFactory.registerModule("VLModuleSection", sectionModule)
        vlModuleFactory.registerModule("VLModulePublication", publicationModule)
        vlModuleFactory.registerModule("VLModuleYoutube", youtubeModule)
        vlModuleFactory.registerModule("VLModuleArchive", archiveModule)
        vlModuleFactory.registerModule("VLModuleLiveFeed", liveFeedModule)
        vlModuleFactory.registerModule("VLModuleArticleTeaser", articleTeaserModule)
        vlModuleFactory.registerModule("VLModuleSearch", searchModule)
        vlModuleFactory.registerModule("VLModuleArchiveTeaser", archiveTeaserModule)
        vlModuleFactory.registerModule("VLModuleWebView", webviewModule)
        vlModuleFactory.registerModule("VLModuleSpacer", spacerModule)
        vlModuleFactory.registerModule("VLModuleDFP", dfpModule)
        vlModuleFactory.registerModule("VLModulePodCast", podcastModule)
        vlModuleFactory.registerModule("VLModuleMobileEdition", mobileEditionModule)
        vlModuleFactory.registerModule("VLModuleAppSwitch", appSwitchModule)
        vlModuleFactory.registerModule("VLModuleDemo", demoModule)
        return vlModuleFactory
    }

    /**
     * Forwards to the factory's register method. The star-projected provider type lets providers
     * of every module type go through this one helper.
     */
    private fun VLModuleFactory.registerModule(
        name: String,
        provider: InstanceProvider<*>
    ) {
        register(name, provider)
    }
}
