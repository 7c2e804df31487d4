/* Stand-in for com.markdown.MarkdownView (not served), rendering with commonmark. */
package com.markdown;

import android.content.Context;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.widget.TextView;

import org.commonmark.parser.Parser;
import org.commonmark.renderer.html.HtmlRenderer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stands in for com.markdown.MarkdownView, which is not served: a view that shows a Markdown file
 * from the app's assets. The file is turned into HTML with commonmark and shown as styled text.
 */
public class MarkdownView extends TextView {
    public MarkdownView(Context context) {
        super(context);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                24, context.getResources().getDisplayMetrics());
        setPadding(padding, padding, padding, 0);
        // Scrolls a long page and opens its links.
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Loads the named file from the assets. A file that can't be read shows nothing.
     */
    public void loadMarkdownFile(String assetName) {
        String markdown;
        try {
            markdown = readAsset(assetName);
        } catch (IOException e) {
            setText("");
            return;
        }
        String html = HtmlRenderer.builder().build().render(Parser.builder().build().parse(markdown));
        setText(Html.fromHtml(html));
    }

    private String readAsset(String assetName) throws IOException {
        InputStream in = getContext().getAssets().open(assetName);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
