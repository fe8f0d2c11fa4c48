/*
 * Stand-in for the news backend, which can't be had here. It reads the feed from a JSON file, whose
 * path is the system property "feed.file" (stubs/sample-feed.json when unset), and computes the list
 * from it: each section's label, then its articles (the first one large) or a retry item when the
 * section came back empty, then its placement slots. The section keys are the topics. Offline or an
 * unreadable file fails the load.
 */
package newsapi

import com.jaltevio.domain.model.ArticleUi
import com.jaltevio.teaser.model.InFeedPlacement
import com.jaltevio.teaser.model.TeaserItem
import java.io.File
import java.io.IOException
import javax.inject.Inject
import network.NetworkChecker
import org.json.JSONArray
import org.json.JSONObject

class Feed(val items: List<TeaserItem>, val topics: List<String>)

class NewsBackend @Inject constructor(private val networkChecker: NetworkChecker) {
    fun loadFeed(): Feed {
        if (!networkChecker.isConnected()) throw IOException("No connection")
        val sections = JSONObject(File(System.getProperty("feed.file", "stubs/sample-feed.json")).readText())
            .getJSONArray("sections")
        val items = mutableListOf<TeaserItem>()
        val topics = mutableListOf<String>()
        for (section in sections.objects()) {
            val key = section.getString("key")
            topics += key
            items += TeaserItem.Label(items.size, section.getString("title"), key)
            val articles = section.optJSONArray("articles")?.objects().orEmpty()
            if (articles.isEmpty()) items += TeaserItem.Retry(items.size)
            articles.forEachIndexed { index, article ->
                val tag = article.optJSONObject("tag")
                items += TeaserItem.Article(
                    items.size,
                    ArticleUi(
                        id = article.getString("id"),
                        title = article.getString("title"),
                        tagKey = tag?.getString("key") ?: key,
                        tagName = tag?.getString("name") ?: section.getString("title"),
                        publishedAt = article.getLong("published"),
                        isPremium = article.optBoolean("premium"),
                    ),
                    large = index == 0,
                )
            }
            for (placement in section.optJSONArray("placements")?.objects().orEmpty()) {
                val type = InFeedPlacement.Type.valueOf(placement.getString("type").uppercase())
                items += TeaserItem.Placement(items.size, InFeedPlacement(placement.getString("id"), type, placement.optString("url")))
            }
        }
        return Feed(items, topics)
    }

    private fun JSONArray.objects() = (0 until length()).map { getJSONObject(it) }
}
