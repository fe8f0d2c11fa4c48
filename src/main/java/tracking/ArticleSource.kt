package tracking

/** Where an article was opened from. */
enum class ArticleSource(val value: String) { TEASER("teaser") }
