package com.velrotor.reader.base.model

/**
 * Where the playing of an audio item was started.
 */
enum class AudioTrackingSource {
    ArticleView,
    FrontPage,
    /**
     * Callers see constant names through `name` and `valueOf`, so renaming a constant changes
     * those values.
     */
    Podcast,
}
