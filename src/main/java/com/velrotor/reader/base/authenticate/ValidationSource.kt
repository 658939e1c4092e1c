package com.velrotor.reader.base.authenticate

/**
 * Where a check of the signed-in user's access comes from.
 */
enum class ValidationSource(val value: String) {
    /**
     * The value, not the enum name, is the source's text form.
     */
    LiveNews("live_news")
}
