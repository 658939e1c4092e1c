package dk.velrotor.search

import com.velrotor.reader.base.model.SearchResult
import com.velrotor.reader.base.model.SearchResultSet

/**
 * The hits of the search module's [query] an issue is opened with.
 */
class ModuleSearchResultSet(val query: String, val results: List<SearchResult>) : SearchResultSet()
