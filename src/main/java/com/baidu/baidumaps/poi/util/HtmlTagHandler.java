package com.baidu.baidumaps.poi.util;

import android.graphics.Typeface;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;

import org.xml.sax.XMLReader;

import java.util.ArrayDeque;

/**
 * The tags of the cloud templates' rich text that Html does not know: &lt;del&gt; / &lt;s&gt;
 * strike the text through (an original price), &lt;strong&gt; makes it bold.
 */
public class HtmlTagHandler implements Html.TagHandler {

    private int start;

    private final ArrayDeque<Integer> starts = new ArrayDeque<>();

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        if (opening) {
            start = output.length();
            starts.push(start);
            return;
        }
        Integer open = starts.poll();
        if (open != null) {
            start = open;
        }
        Object span = null;
        if ("del".equalsIgnoreCase(tag) || "s".equalsIgnoreCase(tag) || "strike".equalsIgnoreCase(tag)) {
            span = new StrikethroughSpan();
        } else if ("strong".equalsIgnoreCase(tag)) {
            span = new StyleSpan(Typeface.BOLD);
        }
        if (span != null && output.length() > start) {
            output.setSpan(span, start, output.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
