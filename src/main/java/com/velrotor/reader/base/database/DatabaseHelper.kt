package com.velrotor.reader.base.database

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.velrotor.reader.base.model.Catalog
import com.velrotor.reader.base.model.TemplatePackage
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The reader's database: the issues on the device. One instance exists, created with the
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

        @JvmStatic
        fun getInstance(): DatabaseHelper = instance

        @JvmStatic
        fun getDatabaseHelper(): DatabaseHelper = instance
    }
}
