/*
 * Keeps a newest-first list of shared items in private SharedPreferences as one JSON array string.
 * list decodes the whole array on each call. prepend reads through list, inserts at the front,
 * trims to MAX and writes the full array back. apply() saves to disk in the background, and a
 * later list call still sees the new value.
 */
package org.brarivia.share

import android.content.Context
import android.content.SharedPreferences
import org.json.JSONArray
import org.json.JSONObject

class HistoryStore(context: Context) {
    private val prefs: SharedPreferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    fun list(): List<ShareRecord> {
        // A missing key reads as an empty history.
        val raw = prefs.getString(KEY, "[]") ?: "[]"
        val arr = JSONArray(raw)
        val out = ArrayList<ShareRecord>(arr.length())
        for (i in 0 until arr.length()) {
            // Missing fields read as "" or 0 instead of failing.
            val o = arr.getJSONObject(i)
            out.add(
                ShareRecord(
                    filename = o.optString("filename"),
                    url = o.optString("url"),
                    directUrl = o.optString("direct_url"),
                    id = o.optString("id"),
                    savedAtMs = o.optLong("saved_at_ms"),
                )
            )
        }
        return out
    }

    fun prepend(record: ShareRecord) {
        val cur = list().toMutableList()
        cur.add(0, record)
        // With 40 items stored, adding one makes 41 and the oldest, at the end, is dropped.
        while (cur.size > MAX) cur.removeAt(cur.lastIndex)
        val arr = JSONArray()
        cur.forEach { r ->
            arr.put(
                JSONObject()
                    .put("filename", r.filename)
                    .put("url", r.url)
                    .put("direct_url", r.directUrl)
                    .put("id", r.id)
                    .put("saved_at_ms", r.savedAtMs)
            )
        }
        prefs.edit().putString(KEY, arr.toString()).apply()
    }

    companion object {
        private const val PREFS = "sanctum_share_history"
        private const val KEY = "items"
        private const val MAX = 40
    }
}
