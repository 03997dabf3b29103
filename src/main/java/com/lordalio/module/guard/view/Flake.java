/*
 * Holds the position, motion values and scaled bitmap for one falling sprite, and builds
 * randomized instances. createFlake makes large, faster sprites that are rotated and sway.
 * createBackgroundFlake makes smaller, slower ones with rotation and sway left at zero. Both start
 * the sprite just above the top edge and share one static cache of scaled bitmaps.
 */
package com.lordalio.module.guard.view;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.HashMap;

public class Flake {
    
    public float x, y;
    public float rotation, speed;
    public float sway;
    public int width, height;
    public Bitmap bitmap;
    /**
     * The cache is keyed by width only and shared by both factories, so two flakes of equal width
     * reuse one scaled bitmap and its height.
     */
    public static HashMap<Integer, Bitmap> bitmapCache = new HashMap<Integer, Bitmap>();
    
    public static Flake createFlake(float maxWidth, Bitmap originBitmap, Context context) {
        Flake flake = new Flake();

        // Screens at least 1080px wide get widths from 150 to 229, other screens from 100 to 149.
        // Height keeps the source ratio: a 200x100 source at width 180 gives height 90.
        if(context.getResources().getDisplayMetrics().widthPixels >= 1080) {
            int multiplier = (int) ((float) Math.random() * 80 + 150);
            flake.width = multiplier;
            flake.height = (int) (multiplier * (originBitmap.getHeight() * 1.0 / originBitmap.getWidth()));
        } else {
            int multiplier = (int) ((float) Math.random() * 50 + 100);
            flake.width = multiplier;
            flake.height = (int) (multiplier * (originBitmap.getHeight() * 1.0 / originBitmap.getWidth()));
        }
        
        // x falls in [0, maxWidth - width), so the sprite fits horizontally. y falls between
        // -2*height and -height, so the sprite starts fully above the top edge.
        flake.x = (float) Math.random() * (maxWidth - flake.width);
        flake.y = 0 - (flake.height + (float) Math.random() * flake.height);
        // Speed falls in [50, 200), rotation in [-90, 90) and sway in [-45, 45).
        flake.speed = (float) Math.random() * 150 + 50;
        flake.rotation = (float) Math.random() * 180 - 90;
        flake.sway = (float) Math.random() * 90 - 45;
        flake.bitmap = bitmapCache.get(flake.width);
        if (flake.bitmap == null) {
            flake.bitmap = Bitmap.createScaledBitmap(originBitmap, flake.width, flake.height, true);
            bitmapCache.put(flake.width, flake.bitmap);
        }
        
        return flake;
    }
    
    public static Flake createBackgroundFlake(float maxWidth, Bitmap originBitmap, Context context) {
        Flake flake = new Flake();
        if(context.getResources().getDisplayMetrics().widthPixels >= 1080) {
            // Widths run from 80 to 109 on screens at least 1080px wide, and from 50 to 69
            // otherwise.
            int multiplier = (int) ((float) Math.random() * 30 + 80);
            flake.width = multiplier;
            flake.height = (int) (multiplier * (originBitmap.getHeight() * 1.0 / originBitmap.getWidth()));
        } else {
            int multiplier = (int) ((float) Math.random() * 20 + 50);
            flake.width = multiplier;
            flake.height = (int) (multiplier * (originBitmap.getHeight() * 1.0 / originBitmap.getWidth()));
        }
        
        flake.x = (float) Math.random() * (maxWidth - flake.width);
        flake.y = 0 - (flake.height + (float) Math.random() * flake.height);
        // Speed falls in [30, 60). Rotation and sway keep their default of 0.
        flake.speed = (float) Math.random() * 30 + 30;
        flake.bitmap = bitmapCache.get(flake.width);
        if (flake.bitmap == null) {
            flake.bitmap = Bitmap.createScaledBitmap(originBitmap, flake.width, flake.height, true);
            bitmapCache.put(flake.width, flake.bitmap);
        }
        
        return flake;
    }
    
}
