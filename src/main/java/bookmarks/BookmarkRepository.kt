package bookmarks

import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject

/** The saved articles, kept across app starts. */
class BookmarkRepository @Inject constructor(@ApplicationContext context: Context) {
    private val saved = context.getSharedPreferences("bookmarks", Context.MODE_PRIVATE)

    fun isSaved(articleId: String) = saved.contains(articleId)

    /** Saves the article, or removes it when it was saved; answers whether it is saved now. */
    fun toggle(articleId: String): Boolean {
        val nowSaved = !isSaved(articleId)
        saved.edit().apply { if (nowSaved) putBoolean(articleId, true) else remove(articleId) }.apply()
        return nowSaved
    }
}
