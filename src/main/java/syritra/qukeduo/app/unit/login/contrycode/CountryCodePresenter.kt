/*
 * Reads the bundled countrycode.json asset, parses it into groups of countries and hands the view
 * two lists: the group keys for the index bar and a flat list where each group's CountryIndex
 * header comes before its countries. While building the flat list it fills keyMapping, so
 * getScrollPosition only gives real positions after loadCountryCodes has run.
 */
package syritra.qukeduo.app.unit.login.contrycode

import com.google.gson.reflect.TypeToken
import lib.common.app.utils.JsonUtils
import syritra.qukeduo.app.application.NApplication
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader

class CountryCodePresenter(val view: CountryCodeContract.View) : CountryCodeContract.Presenter {

    /**
     * Maps a group key to the flat-list position of its header; cleared and rebuilt on every load,
     * and a repeated key keeps its last position.
     */
    val keyMapping = mutableMapOf<String, Int>()
    override fun subscribe() {
    }

    override fun unsubscribe() {

    }

    /**
     * An unknown key, or any key before loading, gives -1, which the fragment treats as "do not
     * scroll".
     */
    override fun getScrollPosition(key: String): Int = keyMapping[key] ?: -1

    override fun loadCountryCodes() {
        val codes = getCountryCodes()
        view.refreshIndexView(parseKeys(codes))
        // parseListDatas also fills keyMapping, so the list and the scroll positions always come
        // from the same parse.
        view.refreshList(parseListDatas(codes))
    }

    private fun getAssertJson(): String {
        val inputStream = NApplication.APP.assets.open("countrycode.json")
        return streamToString(inputStream)
    }

    private fun getCountryCodes(): List<CountryCodeRespond> {
        return JsonUtils.gson.fromJson<List<CountryCodeRespond>>(getAssertJson(), object : TypeToken<List<CountryCodeRespond>>() {}.type)
    }

    private fun parseKeys(list: List<CountryCodeRespond>) = mutableListOf<String>().apply {
        list.forEach {
            add(it.key)
        }
    }

    /**
     * 每个分组先放一个索引项，再放该分组的国家，并记录每个索引项的位置
     */
    private fun parseListDatas(list: List<CountryCodeRespond>): MutableList<Any> {
        return mutableListOf<Any>().apply {
            // Each header and each country takes one slot, e.g. group A with 2 countries then B
            // with 1 gives A at 0, its countries at 1 and 2, and B at 3, so keyMapping is A→0,
            // B→3.
            var index = 0
            keyMapping.clear()
            list.forEach {
                add(CountryIndex(it.key, index))
                keyMapping.put(it.key, index)
                index += 1
                it.data.forEach { code ->
                    code.key = it.key
                    add(code)
                    index += 1
                }
            }
        }
    }

    /**
     * 将inputStream转换成字符串
     */
    @Throws(IOException::class)
    private fun streamToString(inputStream: InputStream): String {
        val bufferedReader = BufferedReader(InputStreamReader(inputStream))
        try {
            val jsonString = StringBuilder()
            var line: String?
            while (true) {
                // readLine drops line breaks, so the lines are joined with nothing between them,
                // which JSON parsing tolerates.
                line = bufferedReader.readLine()
                if (line == null) {
                    break
                }
                jsonString.append(line)
            }
            return jsonString.toString()
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            inputStream.close()
            bufferedReader.close()
        }
        return ""
    }
}
