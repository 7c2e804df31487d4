/*
 * Produces the pin bitmap for map markers. A usable bitmap passed in is returned unchanged.
 * Otherwise the bundled white pin is decoded and tinted with either the normal or the selected
 * marker colour, chosen by inverseColor.
 */
package com.braberia.xposed.fakelocation.ui.widget.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

import com.braberia.xposed.fakelocation.R;

public final class MarkerIconFactory {
    public static Bitmap createMarkerIcon(Context context, Bitmap defaultIcon, boolean inverseColor) {
        Bitmap bitmap = defaultIcon;
        // The factory stores nothing, so every call with a null or recycled bitmap decodes and
        // tints the resource again.
        if (bitmap == null || bitmap.isRecycled()) {
            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inMutable = true;
            bitmap = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.ic_place_white_36dp, opt);
            // A mutable copy is drawn onto itself through a SRC_IN filter, which replaces the
            // colour of every opaque pixel while keeping its alpha. The white pin thus takes the
            // marker colour; the decoded source is recycled once it has been copied.
            Bitmap newBitmap = bitmap.copy(bitmap.getConfig(), true);
            bitmap.recycle();
            Canvas canvas = new Canvas(newBitmap);
            Paint paint = new Paint();
            paint.setColorFilter(new PorterDuffColorFilter(android.support.v4.content.ContextCompat.getColor(context,
                    inverseColor ? R.color.colorMarkerSelected : R.color.colorMarker),
                    PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(newBitmap, 0, 0, paint);
            bitmap = newBitmap;
        }
        return bitmap;
    }
}
