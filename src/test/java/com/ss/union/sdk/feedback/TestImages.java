/*
 * Writes a width-by-height RGB image of seeded random pixels as a PNG temp file in the context's
 * cache directory and returns that file.
 */
package com.ss.union.sdk.feedback;

import android.content.Context;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Random;

import javax.imageio.ImageIO;

/** Pictures the tests make: a PNG of random pixels. */
public class TestImages {
    public static File png(Context context, int width, int height) throws Exception {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        // The seed comes only from the size, so equal sizes give equal pixels: 4 by 3 seeds 4*31+3
        // = 127.
        Random random = new Random(width * 31L + height);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                image.setRGB(x, y, random.nextInt(0xffffff));
            }
        }
        File file = File.createTempFile("album_", ".png", context.getCacheDir());
        ImageIO.write(image, "png", file);
        return file;
    }
}
