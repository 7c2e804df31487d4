/*
 * Checks that a CircleLetterView built from an attribute set carrying its four custom attributes
 * reports the given text, size and background colour through its getters. A wrong pairing between
 * the declared attributes and the indexes the view reads would surface as a failed assertion here.
 */
package com.braberia.xposed.fakelocation.ui.widget.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Color;
import android.util.AttributeSet;

import com.braberia.xposed.fakelocation.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CircleLetterViewTest {

    @Test
    public void declaredAttributesReachTheIndexesTheViewReads() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.circleText, "W")
                .addAttribute(R.attr.circleTextSize, "30px")
                .addAttribute(R.attr.circleTextColor, "#ff000000")
                .addAttribute(R.attr.circleBackgroundColor, "#ff00ff00")
                .build();
        CircleLetterView view = new CircleLetterView(activity, attrs);
        assertEquals("W", view.getText());
        // The size is given as "30px", a pixel value that display density does not scale, so the
        // view must report exactly 30 and the delta can be zero.
        assertEquals(30f, view.getTextSize(), 0f);
        assertEquals(Color.GREEN, view.getBackgroundColor());
    }
}
