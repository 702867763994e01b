package com.lanmerio.fhbasemodule.utils;

import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.TextView;

/**
 * Wraps only the first match of highlightedText in a font tag and renders the HTML-escaped
 * content through Html.fromHtml. Content with no match, or an empty highlight or color, is set as
 * plain text instead.
 */
public class TextHighlighter {
    /**
     * 将TextView里面的文本设置高亮显示<br />
     * 并设置文本
     * @param textView 要改变的textview
     * @param content 文本内容
     * @param highlightedText 高亮的那部分文字，如果为空或者content中不包含就不修改
     * @param highlightedColor html格式的颜色字符串，如 #ff0000 表示红色
     */
    public static void setHighlightedText(TextView textView, String content, String highlightedText, String highlightedColor) {
        // A null view or empty content leaves the view's current text unchanged.
        if (textView == null || TextUtils.isEmpty(content)) {
            return;
        }
        if (TextUtils.isEmpty(highlightedText) || TextUtils.isEmpty(highlightedColor)) {
            textView.setText(content);
            return;
        }
        if (content.contains(highlightedText)) {
            int startIndex = content.indexOf(highlightedText);//获取选中字符串索引
            String blackPart = content.substring(0, startIndex);//获取内容中第一个选中字符串之前的部分
            String redPart = "<font color='" + highlightedColor + "'>" + escape(highlightedText) + "</font>";//获取red Html
            String lastPart = content.substring(startIndex + highlightedText.length());//获取内容中第一个选中字符串之后的部分
            // The text before and after the match is escaped before going through Html.fromHtml,
            // so it is shown as written.
            Spanned spanned = Html.fromHtml(escape(blackPart) + redPart + escape(lastPart));//将html格式的字符串转换为spanned格式的富文本
            textView.setText(spanned);
        } else {
            textView.setText(content);
        }
    }

    private static String escape(String text) {
        return TextUtils.htmlEncode(text).replace("\n", "<br>");
    }
}
