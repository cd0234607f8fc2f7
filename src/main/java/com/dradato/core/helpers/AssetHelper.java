/*
 * Reads files bundled in the app's assets through the context's AssetManager, turning read
 * failures into an empty list or null rather than an exception, and picks random list items from
 * one shared generator.
 */
package com.dradato.core.helpers;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

/**
 * Reads the app's bundled assets.
 */
public class AssetHelper {

    /**
     * One generator for the whole process, shared by every randomElement call.
     */
    protected static Random random = new Random();

    /**
     * File names in the assets folder; empty when there are none or the folder can't be read.
     */
    public static ArrayList<String> listAssets(Context context, String folder) {
        ArrayList<String> result = new ArrayList<String>();
        try {
            String[] names = context.getAssets().list(folder);
            if (names != null) {
                result.addAll(Arrays.asList(names));
            }
        } catch (IOException e) {
            // The failure is only logged; the caller gets the empty list.
            e.printStackTrace();
        }
        return result;
    }

    /**
     * The asset's text in UTF-8, or null when it can't be read.
     */
    public static String readAsset(Context context, String path) {
        try (InputStream in = context.getAssets().open(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // read gives -1 at the end of the stream and, with a non-empty buffer, never 0 before
            // then, so the loop stops only at the end.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            // Decoding happens once, after all bytes are in, so a character whose bytes straddle a
            // buffer boundary still decodes whole.
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static <T> T randomElement(List<T> list) {
        // For a list of size 3 the index is 0, 1 or 2; an empty list makes nextInt(0) throw
        // IllegalArgumentException.
        return list.get(random.nextInt(list.size()));
    }
}
