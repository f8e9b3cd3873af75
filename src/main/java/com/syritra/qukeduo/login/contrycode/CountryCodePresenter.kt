/*
 * Reads the country list from a bundled JSON asset. It gives the view the group keys for the index
 * strip and a flat list in which each group's index row comes before its country rows. While
 * flattening, it records the row of each key, and findPosition uses these rows for index
 * scrolling. Until loadCountries has run, every lookup returns -1.
 */
package com.syritra.qukeduo.login.contrycode

import com.google.gson.reflect.TypeToken
import com.blankj.utilcode.util.Utils
import com.syritra.qukeduo.login.json.GsonProvider
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader

class CountryCodePresenter(
        private val view: CountryCodeContract.SubscribeView
) : CountryCodeContract.SubscribePresenter {

    override fun subscribe() {
    }

    override fun unsubscribe() {
    }

    /**
     * Maps each group key to the row of its index title; it is cleared and refilled on every
     * buildItems call.
     */
    private val indexPositions = mutableMapOf<String, Int>()

    fun loadCountries() {
        val countries = readCountryList()
        val indexes = extractIndexes(countries)
        view.showIndexes(indexes)

        val countryList = buildItems(countries)
        view.showCountryList(countryList)
    }

    fun findPosition(key: String): Int {
        return indexPositions[key] ?: -1
    }

    private fun extractIndexes(countries: List<CountryCodeRespond>): List<String> {
        return ArrayList<String>().apply {
            countries.forEach {
                add(it.key)
            }
        }
    }

    private fun buildItems(countries: List<CountryCodeRespond>): List<Any> {
        return ArrayList<Any>().apply {
            indexPositions.clear()
            var index = 0
            countries.forEach {
                add(CountryIndex(it.key, index))
                // Example: group A with two codes and group B with one give rows [A@0, a1, a2,
                // B@3, b1], so A maps to 0 and B to 3. If a key repeats, the later group's row
                // replaces the earlier one.
                indexPositions.put(it.key, index)
                ++index
                it.data.forEach { code ->
                    code.key = it.key
                    add(code)
                    ++index
                }
            }
        }
    }

    private fun readCountryList(): List<CountryCodeRespond> {
        val type = object : TypeToken<List<CountryCodeRespond>>() {}.type
        return GsonProvider.getGson().fromJson(readAssetJson(), type)
    }

    private fun readAssetJson(): String {
        // Uses the application from Utils, so no view context is needed. Opening a missing asset
        // throws outside the try below.
        val inputStream = Utils.getApp().assets.open("countrycode.json")
        return readStream(inputStream)
    }

    private fun readStream(inputStream: InputStream): String {

        val bufferedReader = BufferedReader(InputStreamReader(inputStream))

        try {
            val stringBuilder = StringBuilder()
            while (true) {
                // readLine drops line breaks, so the lines are joined without them before parsing.
                val line = bufferedReader.readLine() ?: break
                stringBuilder.append(line)
            }
            return stringBuilder.toString()
        } catch (e: IOException) {
            e.printStackTrace()
            return ""
        } finally {
            inputStream.close()
            bufferedReader.close()
        }
    }
}
