/*
 * Opens AboutActivity under the de-rDE qualifier, shows the help dialog and looks through the
 * dialog's views for its MarkdownView. The test passes only when the English help page is shown,
 * rendered as text rather than as raw Markdown.
 */
package com.braberia.xposed.fakelocation.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;

import com.braberia.xposed.fakelocation.ui.AboutActivity;
import com.markdown.MarkdownView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HelpDialogTest {
    @Test
    @Config(qualifiers = "de-rDE")
    public void showsEnglishPageWhenNoLocalizedOneExists() {
        AboutActivity activity = Robolectric.setupActivity(AboutActivity.class);

        DialogHelper.showHelpDialog(activity);

        // The dialog must be showing as soon as showHelpDialog returns, since this picks up the
        // latest dialog straight away.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        MarkdownView page = find(dialog.getWindow().getDecorView());
        String text = page.getText().toString();
        // help_en.md, rendered: headings without their Markdown marks.
        assertTrue(text.contains("Per-app settings"));
        assertFalse(text.contains("## "));
    }

    /**
     * Searches the tree depth-first in child order and returns the first MarkdownView it meets, or
     * null when there is none; a null here makes the next line throw.
     */
    private static MarkdownView find(View view) {
        if (view instanceof MarkdownView) {
            return (MarkdownView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                MarkdownView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
