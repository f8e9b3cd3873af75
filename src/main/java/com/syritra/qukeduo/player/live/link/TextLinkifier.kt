/*
 * Turns text holding markers of the form β@label,urlβ into styled, clickable text. buildLinkText
 * copies unmatched stretches as they are and replaces each marker with its label, wrapped by
 * buildLinkSpan. buildLinkSpan colours the label and underlines and bolds it when asked. On tap it
 * opens the URL through the app-link service found with ARouter, holding the Context only weakly.
 */
package com.syritra.qukeduo.player.live.link

import android.content.Context
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.text.style.StyleSpan
import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.syritra.qukeduo.basebusiness.provider.applink.IAppLinkService
import java.lang.ref.WeakReference

fun buildLinkText(context: Context, text: String?, color: Int, underline: Boolean? = true): SpannableStringBuilder? {
    //带url超链循环所需的变量
    val result = SpannableStringBuilder()
    // Null or empty text gives an empty builder, not null.
    if (text.isNullOrEmpty()) return result
    //使用正则表达式匹配 β@文字,url β 格式的内容
    "\\β\\@[^β\\x22]+,[a-zA-z]+://[^\\s^\\u4e00-\\u9fa5]*\\β".toPattern().matcher(text).apply {
        var lastEnd = 0
        var lastUrl = ""
        var lastCharSequence: String? = null

        while (find()) {

            val start = start()
            val end = end()
            //1.截取文本中非URL部分的内容，添加到result中
            val startString = text.substring(lastEnd, start)
            result.append(startString)

            //2.从匹配内容中分出文字内容和url内容
            val matchTxt = group()
            //依次获取 @文字, 部分
            "\\@[^β\\x22]+,".toPattern().matcher(matchTxt).apply {
                // The greedy label body runs to the last comma in the marker, so the label keeps
                // both the @ and that comma.
                while (find()) lastCharSequence = group()
            }
            //用来依次保存获取 [a-zA-z]+://[^\\s^\\]]*
            "[a-zA-z]+://[^\\s^\\]]*".toPattern().matcher(matchTxt).apply {
                //去掉url末尾的符号
                while (find()) group().let { lastUrl = it.substring(0, it.length - 1) }
            }

            // Only the @ is cut, so "@Docs," is shown as "Docs,".
            val charSequence = if (lastCharSequence != null) {
                //去掉开头的@
                lastCharSequence?.substring(1, lastCharSequence?.length ?: 1) ?: "点击查看"
            } else {
                "点击查看"
            }

            //3.将url部分切分出来，生成可点击文本

            //用文字内容替换整段匹配内容
            val contentString = matchTxt.replace(matchTxt, charSequence)
            // The clickable length is the label length minus 2: "@Docs," gives 4, so the comma is
            // shown but not clickable.
            result.append(buildLinkSpan(
                    context,
                    contentString,
                    0,
                    (lastCharSequence?.length ?: contentString.length + 2) - 2,//可点击长度不含开头的@和结尾的逗号
                    lastUrl,
                    color,
                    underline
            ))

            //4.更新lastEnd继续循环
            lastEnd = end
        }

        // Appends the text after the last marker, or the whole text when nothing matched.
        run {
            //5.最后一个url后的文本拼接
            val end = text.substring(lastEnd, text.length)
            result.append(end)
        }
    }
    return result
}


fun buildLinkSpan(
    instance: Context,
    content: String,
    start: Int,
    length: Int,
    url: String,
    linkColor: Int,
    linkUnderline: Boolean?
): SpannableStringBuilder {

    // A weak reference keeps a TextView holding this text from keeping the Context alive.
    val weakContext = WeakReference<Context>(instance)
    val ssb = SpannableStringBuilder(content)
    //1.可点击部分：设置颜色、下划线及点击跳转
    val clickSpan = object : ClickableSpan() {
        override fun updateDrawState(ds: TextPaint) {
            // linkUnderline must be non-null here and below, or the !! throws.
            if (linkUnderline!!) ds.isUnderlineText = true
            ds.color = linkColor
        }

        // The service is looked up by route on each tap and given the weak Context and this span's
        // URL.
        override fun onClick(widget: View) {
            (ARouter.getInstance().build("/applink/provider/method").navigation() as IAppLinkService).openLinkFromContext(weakContext, url)
        }
    }
    ssb.setSpan(clickSpan, start, start + length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

    //2.显示下划线时同时设置粗体
    if (linkUnderline!!) ssb.setSpan(StyleSpan(Typeface.BOLD), start, start + length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

    return ssb
}
