package youtubedata

/**
 * One video of a playlist.
 */
data class Item(val videoId: String, val title: String, val thumbnailUrl: String?) {
    /** The address the video plays at. */
    val url: String get() = "https://www.youtube.com/watch?v=$videoId"
}
