/*
 * Asks a server for the earliest and latest dates covering a list of titles and returns them as a
 * (min, max) pair of strings. The titles are joined with commas, URL-encoded and put in place of a
 * TITLES placeholder in a URL template read from app resources. The blocking OkHttp call runs on
 * the IO dispatcher. A failed call or bad JSON is logged and leaves the min date empty.
 */
package com.velrotor.reader.base.network.repository

import android.net.Uri
import com.velrotor.reader.base.AppResources
import com.velrotor.reader.base.R
import com.velrotor.reader.base.network.OkHttpFactory
import com.velrotor.reader.base.network.URLHelper
import com.velrotor.reader.base.utils.Logging
import com.velrotor.reader.base.utils.Replace
import com.velrotor.reader.base.utils.Utils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.CacheControl
import okhttp3.Request
import okhttp3.Response
import org.json.JSONException
import org.json.JSONObject
import java.io.IOException
import java.util.concurrent.TimeUnit

class GetDatesFromTitles() {

    companion object {}

    suspend fun getDates(listOfTitles: List<String>, appResources: AppResources): Pair<String, String> { // We return min and max dates
        return withContext(Dispatchers.IO) {
            var minDate = ""
            var maxDate = ""
            var jsonString = ""

            // For ["a", "b"] this gives "a,b", which Uri.encode turns into "a%2Cb" because it
            // escapes commas; an empty list yields an empty TITLES value.
            val titles = listOfTitles.joinToString(",")
            val url = URLHelper.builder(Replace.`in`(appResources.getString(R.string.url_get_dates_from_titles))).replace("TITLES", Uri.encode(titles)).build().toString()
            val client: okhttp3.OkHttpClient = OkHttpFactory.client()

            var response: Response? = null

            try {
                // prepare the request to be sent to the server
                // call the server and wait for the answer
                val cacheControl: CacheControl = CacheControl.Builder().maxAge(1, TimeUnit.HOURS).maxStale(1, TimeUnit.HOURS).build()
                val request: Request = Request.Builder().cacheControl(cacheControl).url(url).build()
                response = client.newCall(request).execute()
                // Non-2xx codes go to the IOException handler below, so they are logged and give
                // empty dates instead of reaching the caller.
                if (!response.isSuccessful) // Failing call
                    throw IOException("Unexpected code $response") // error

                jsonString = response.body!!.string() // Getting the string from the response
                val json = JSONObject(jsonString)
                // getJSONObject throws JSONException when "aggregates" is absent, whereas
                // optString returns "" for a missing date field, so a partial answer is not
                // treated as an error.
                val jsonAggregates = json.getJSONObject("aggregates")
                minDate = jsonAggregates.optString("min_date")
                maxDate = jsonAggregates.optString("max_date")

                Logging.debug(this, "Min date is $minDate")
                Logging.debug(this, "Max date is $maxDate")
            } catch (e: IOException) {
                minDate = ""
                Logging.error(this, "IOException: ${e.message}", e)
            } catch (e: JSONException) {
                minDate = ""
                Logging.error(this, "JSONException: ${e.message} $jsonString", e)
            } finally {
                // Runs on success and failure alike; response is still null when execute itself
                // threw.
                Utils.closeQuietly(response)
            }
            Pair(minDate, maxDate)
        }
    }
}
