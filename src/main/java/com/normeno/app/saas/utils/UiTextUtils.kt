/*
 * Builds styled text for TextViews. The highlight helpers copy a string into a
 * SpannableStringBuilder and put one span over the first occurrence of a key: either a
 * ColorClickSpan that recolours it from a color resource, or a ClickableSpan the caller supplies.
 * setTextOrPlaceholder fills a TextView with a dash placeholder when the value is missing or
 * blank.
 */
package com.normeno.app.saas.utils

import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import com.normeno.app.saas.R
import com.normeno.lib.log.ColorResUtils

class UiTextUtils {
    // 高亮工具类
    companion object SpanHelper {
        fun highlightPrimary(context: Context?, text: String, blueText: String): SpannableStringBuilder {
            return highlightWithColor(context, text, blueText, R.color.colorPrimary)
        }

        fun highlightRed(context: Context?, text: String, key: String): SpannableStringBuilder {
            return highlightWithColor(context, text, key, R.color.colorPrimaryRed)
        }

        fun highlightWithColor(
            context: Context?,
            text: String,
            key: String,
            color: Int
        ): SpannableStringBuilder {
            val spannableStringBuilder = SpannableStringBuilder(text)
            // Only the first occurrence gets the span, because indexOf returns the earliest match;
            // if the key is absent, the text comes back unstyled.
            if (text.contains(key)) {
                val start = text.indexOf(key)
                spannableStringBuilder.setSpan(
                    ColorClickSpan(context, color),
                    start, start + key.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            return spannableStringBuilder
        }

        class ColorClickSpan(private val context: Context?, private val color: Int) : ClickableSpan() {

            override fun onClick(widget: View) {
            }

            /**
             * This replaces the default ClickableSpan link styling without calling super, so the
             * key is drawn in the resource colour and gets no underline.
             */
            override fun updateDrawState(ds: TextPaint) {
                ds.color = ColorResUtils.getColor(context, color)
            }
        }

        fun highlightWithSpan(
            context: Context?,
            text: String,
            key: String,
            click: ClickableSpan
        ): SpannableStringBuilder {
            val spannableStringBuilder = SpannableStringBuilder(text)
            if (text.contains(key)) {
                val start = text.indexOf(key)
                spannableStringBuilder.setSpan(click, start, start + key.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE )
            }
            return spannableStringBuilder
        }

        fun getSpannableText(context: Context?, text: String, key: String, click: ClickableSpan): SpannableStringBuilder =
            highlightWithSpan(context, text, key, click)

        fun setTextOrPlaceholder(tv: TextView, s: String?) {
            // The placeholder is shown for null, for the literal strings "null" and "null%", and
            // for any value that is empty after trimming characters up to a space; for example, "
            // " shows " - - ".
            if ("null%" != s && "null" != s && s != null && s.trim { it <= ' ' }.isNotEmpty()) {
                tv.text = s
            } else {
                tv.text = " - - "
            }
        }
    }

}
