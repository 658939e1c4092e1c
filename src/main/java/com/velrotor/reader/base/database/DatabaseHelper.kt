package com.velrotor.reader.base.database

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import com.velrotor.reader.base.model.Article
import com.velrotor.reader.base.model.Bookmark
import com.velrotor.reader.base.model.Catalog
import com.velrotor.reader.base.model.Section
import com.velrotor.reader.base.model.TemplatePackage
import com.velrotor.reader.base.network.DownloadInfo
import com.velrotor.reader.base.utils.storage.Storage
import org.json.JSONObject
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The reader's database: the issues on the device and the bookmarked articles. One instance exists, created with the
 * application's graph.
 */
@Singleton
class DatabaseHelper @Inject constructor(context: Context) :
    SQLiteOpenHelper(context.applicationContext, "reader.db", null, 1) {

    init {
        instance = this
    }

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(
            "CREATE TABLE catalogs (customer TEXT NOT NULL, catalog_id INTEGER NOT NULL, title TEXT, " +
                "published TEXT, folder TEXT, spread_version INTEGER, pages INTEGER, downloaded INTEGER, " +
                "partialcontent TEXT NOT NULL DEFAULT 'Full', marked_for_deletion INTEGER NOT NULL DEFAULT 0, " +
                "PRIMARY KEY (customer, catalog_id))"
        )
        db.execSQL("CREATE TABLE template_packages (customer TEXT, name TEXT, version TEXT, url TEXT)")
        db.execSQL(
            "CREATE TABLE bookmarks (id INTEGER PRIMARY KEY AUTOINCREMENT, customer TEXT NOT NULL, " +
                "catalog_id INTEGER NOT NULL, ref_id TEXT NOT NULL, article BLOB NOT NULL)"
        )
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}

    fun getCatalog(customer: String?, catalogId: Int): Catalog? =
        readableDatabase.rawQuery(
            "SELECT * FROM catalogs WHERE customer = ? AND catalog_id = ?", arrayOf(customer.orEmpty(), catalogId.toString())
        ).use { if (it.moveToFirst()) it.toCatalog() else null }

    /** The rows matching [where], of [customer] when given, in the order [orderBy] names. */
    fun getCatalogs(customer: String?, orderBy: String?, where: String): List<Catalog> =
        readableDatabase.query("catalogs", null, listOfNotNull(where.ifEmpty { null }, customer?.let { "customer = ?" })
            .joinToString(" AND "), customer?.let { arrayOf(it) }, null, null, orderBy
        ).use { generateSequence { if (it.moveToNext()) it.toCatalog() else null }.toList() }

    /** Adds the row, or replaces the row it has. */
    fun saveCatalog(catalog: Catalog) {
        writableDatabase.insertWithOnConflict("catalogs", null, ContentValues().apply {
            put("customer", catalog.customer)
            put("catalog_id", catalog.catalogId)
            put("title", catalog.title)
            put("published", catalog.published)
            put("folder", catalog.folder)
            put("spread_version", catalog.spreadVersion)
            put("pages", catalog.pages)
            put("downloaded", if (catalog.downloaded) 1 else 0)
            put("partialcontent", catalog.partialContent)
            put("marked_for_deletion", if (catalog.isMarkedForDeletion()) 1 else 0)
        }, SQLiteDatabase.CONFLICT_REPLACE)
    }

    fun updateCatalog(catalog: Catalog) = saveCatalog(catalog)

    /** The article templates stored for the issues' customers. */
    fun getTemplatePackages(): List<TemplatePackage> =
        readableDatabase.rawQuery("SELECT * FROM template_packages", null).use { cursor ->
            generateSequence {
                if (cursor.moveToNext()) TemplatePackage(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3)) else null
            }.toList()
        }

    fun deleteCatalog(catalog: Catalog): Boolean =
        writableDatabase.delete("catalogs", "customer = ? AND catalog_id = ?",
            arrayOf(catalog.customer, catalog.catalogId.toString())) > 0

    /**
     * The articles of the stored issue, of [section] when given, from the description stored with
     * its pages; none when the issue or its description is not stored.
     */
    fun getArticles(catalog: Catalog?, section: Section?): MutableList<Article> {
        val description = catalog?.folder?.let { Storage.getInstance().getFile(it).resolve(DownloadInfo.DESCRIPTION) }
        if (description == null || !description.exists()) return mutableListOf()
        val articles = articlesAdapter.fromJson(JSONObject(description.readText()).optJSONArray("articles")?.toString() ?: "[]")!!
        articles.forEach { it.setCatalog(catalog) }
        return articles.filter { section == null || it.section.name == section.name }.toMutableList()
    }

    /** The bookmarks of the articles. */
    fun getBookmarks(catalog: Catalog): List<Bookmark> =
        readableDatabase.rawQuery(
            "SELECT ref_id FROM bookmarks WHERE customer = ? AND catalog_id = ?", arrayOf(catalog.customer, catalog.catalogId.toString())
        ).use { generateSequence { if (it.moveToNext()) Bookmark(it.getString(0)) else null }.toList() }

    /** Every bookmarked article, in the order it was bookmarked, with its bookmark's id. */
    fun getBookmarkedArticles(): List<Article> =
        readableDatabase.rawQuery("SELECT id, article FROM bookmarks ORDER BY id", null).use { cursor ->
            generateSequence {
                if (cursor.moveToNext()) {
                    (ObjectInputStream(ByteArrayInputStream(cursor.getBlob(1))).readObject() as Article).also { it.id = cursor.getLong(0) }
                } else null
            }.toList()
        }

    fun isBookmarked(article: Article): Boolean =
        readableDatabase.rawQuery(
            "SELECT id FROM bookmarks WHERE customer = ? AND catalog_id = ? AND ref_id = ?",
            arrayOf(article.customer, article.catalogId.toString(), article.refID)
        ).use { it.moveToFirst() }

    /** Stores the article, as it is, as bookmarked. */
    fun addBookmark(article: Article) {
        val bytes = ByteArrayOutputStream().also { ObjectOutputStream(it).use { out -> out.writeObject(article) } }.toByteArray()
        writableDatabase.insert("bookmarks", null, ContentValues().apply {
            put("customer", article.customer)
            put("catalog_id", article.catalogId)
            put("ref_id", article.refID)
            put("article", bytes)
        })
    }

    fun removeBookmark(article: Article): Boolean =
        writableDatabase.delete("bookmarks", "customer = ? AND catalog_id = ? AND ref_id = ?",
            arrayOf(article.customer, article.catalogId.toString(), article.refID)) > 0

    private fun Cursor.toCatalog() = Catalog(
        getString(getColumnIndexOrThrow("customer")),
        getInt(getColumnIndexOrThrow("catalog_id")),
        getString(getColumnIndexOrThrow("title")),
        getString(getColumnIndexOrThrow("published")),
        getString(getColumnIndexOrThrow("folder")),
        getInt(getColumnIndexOrThrow("spread_version")),
        getInt(getColumnIndexOrThrow("pages")),
        getInt(getColumnIndexOrThrow("downloaded")) == 1,
    ).also {
        it.trackingName = it.published
        it.partialContent = getString(getColumnIndexOrThrow("partialcontent"))
        it.setMarkedForDeletion(getInt(getColumnIndexOrThrow("marked_for_deletion")) == 1)
    }

    companion object {
        private lateinit var instance: DatabaseHelper

        private val articlesAdapter = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()
            .adapter<MutableList<Article>>(Types.newParameterizedType(MutableList::class.java, Article::class.java))

        @JvmStatic
        fun getInstance(): DatabaseHelper = instance

        @JvmStatic
        fun getDatabaseHelper(): DatabaseHelper = instance
    }
}
