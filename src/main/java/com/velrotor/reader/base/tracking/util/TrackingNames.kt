/*
 * Turns internal module type names into readable labels for tracking, such as "VLModuleLiveFeed"
 * into "Live feed". Names not listed come back unchanged.
 */
package com.velrotor.reader.base.tracking.util

fun toTrackingName(nameOfModule: String): String {
    // Matching is exact and case-sensitive, so "vlmoduledfp" falls through to else and is returned
    // as it is.
    return when (nameOfModule) {
        "VLModuleSection" -> "Section"
        "VLModulePublication" -> "Publication"
        "VLModuleDFP" -> "Dfp"
        "VLModuleArchiveTeaser" -> "Archive Teaser"
        "VLModuleNewestIssue" -> "Newest issue"
        "VLModuleAppSwitch" -> "App switch"
        "VLModuleLiveFeed" -> "Live feed"
        "VLModuleYoutube" -> "Youtube"
        "VLModuleBookmarks" -> "Bookmarks"
        "VLModuleArchive" -> "Archive"
        "VLModulePodCast" -> "Podcast"
        "VLModuleArticleTeaser" -> "Article Teaser"
        "VLModuleSearch" -> "Search"
        "VLModuleSpacer" -> "Spacer"
        "VLModuleDemo" -> "Demo"
        "VLModuleNarratedArticle" -> "Narrated article"
        "VLModuleWebView" -> "Web view"
        "VLMyDownloads" -> "Downloads"
        "VLModuleMobileEdition" -> "Mobile Edition"
        else -> nameOfModule
    }
}
