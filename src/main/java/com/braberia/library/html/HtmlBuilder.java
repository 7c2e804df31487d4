/*
 * Collects an HTML string and converts it to a Spanned with Android's Html parser, using legacy
 * mode on Android N and later.
 */
package com.braberia.library.html;

import android.graphics.Color;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;

public class HtmlBuilder {
    /**
     * Public, so callers can read or edit the markup directly between appends.
     */
    public StringBuilder buffer;

    public HtmlBuilder() {
        buffer = new StringBuilder();
    }

    public HtmlBuilder appendLineBreak(){
        this.buffer.append("<br/>");
        return this;
    }

    public HtmlBuilder append(String str){
        this.buffer.append(str);
        return this;
    }

    /**
     * Wraps every occurrence of each listed word in a font tag whose color is the RGB part in hex,
     * with alpha dropped; for example, 0xFFFF8000 gives #FF8000. Words are replaced in array
     * order, each on the text already modified by the earlier words.
     */
    public HtmlBuilder appendHighlighted(String text, String[] highlightedWords, int color){
        String complete = text;
        for (String each : highlightedWords){
            if(complete.indexOf(each) != -1)

                complete = complete.replace( each, "<font color='#"
                        + String.format("%02X", Color.red(color))
                        + String.format("%02X", Color.green(color))
                        + String.format("%02X", Color.blue(color))
                        + "'>" + each + "</font>");
        }
        this.buffer.append(complete);
        return this;
    }

    @SuppressWarnings("deprecation")
    public Spanned toSpanned(){
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? Html.fromHtml(buffer.toString(), Html.FROM_HTML_MODE_LEGACY)
                : Html.fromHtml(buffer.toString());
    }
}
