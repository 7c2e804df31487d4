package com.braberia.xposed.fakelocation.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes images shipped in the app's assets.
 */
public final class AssetBitmapLoader {
    private AssetBitmapLoader() {
    }

    /** The decoded asset, or null when it is missing or no image. */
    public static Bitmap loadAssetBitmap(Context context, String name) {
        InputStream in = null;
        try {
            in = context.getAssets().open(name);
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            Log.w("AssetBitmapLoader", "cannot load " + name, e);
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
