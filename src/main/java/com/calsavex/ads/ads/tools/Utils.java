/*
 * Static helpers used by the ads tools: the device's available memory in megabytes, a stream read
 * fully into a string, one bitmap drawn on top of another, and a rectangle shifted by an offset.
 */
package com.calsavex.ads.ads.tools;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

import unnamed.StringDecoder;

public final class Utils {
    public final static String TAG = StringDecoder.decode("");

    public static int getMemorySizeMB(Context context){
        ActivityManager actManager = (ActivityManager) context.getSystemService( StringDecoder.decode("") );
        ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
        actManager.getMemoryInfo(memInfo);
        // availMem is the memory currently available, in bytes, not the device total; dividing by
        // 1048576 and truncating turns 1,610,612,736 bytes into 1536.
        return (int)(memInfo.availMem / 1048576.0);
    }

    /**
     * Reads the stream in 1024-char chunks and closes it through the reader in every case; any
     * read error yields an empty string instead of partial text.
     */
    public static String getStringFromStream(InputStream is, Charset charset){
        StringBuilder sb = new StringBuilder();
        char[] buff = new char[1024];
        int n;
        BufferedReader br = new BufferedReader(new InputStreamReader(is, charset));
        try{
            while( (n=br.read(buff)) != -1){
                sb.append(buff, 0, n);
            }
        } catch (IOException e) {
            return "";
        } finally {
            try {
                br.close();
            }catch(IOException e){
                e.printStackTrace();
            }
        }
        return sb.toString();
    }

    /**
     * The small bitmap is always centered horizontally; refY of 0 also centers it vertically, and
     * any other value is used as its top edge in pixels. With a 1080x1920 big bitmap, a 200x100
     * small one and refY 0, left is 440 and top is 910. The result keeps the big bitmap's size and
     * config, so parts of the small one outside it are clipped.
     */
    public static Bitmap mergeTwoBitmaps(Bitmap big, Bitmap small, int refY){
        float left = (float)(big.getWidth()*0.5 - small.getWidth()*0.5 );
        float top = refY == 0? (float)(big.getHeight()*0.5 - small.getHeight()*0.5 ) : refY;
        Bitmap merged = Bitmap.createBitmap(big.getWidth(), big.getHeight(), big.getConfig());
        Canvas canvas = new Canvas(merged);
        canvas.drawBitmap(big, new Matrix(), null);
        canvas.drawBitmap(small, left, top,null);
        return merged;
    }

    /**
     * Returns a new rectangle moved by minus the offset, leaving the input unchanged; Rect(10, 20,
     * 110, 70) with offset (5, 5) gives Rect(5, 15, 105, 65).
     */
    public static Rect subsRectOffset(Rect rect, Point offset){
        return new Rect(  rect.left-offset.x, rect.top-offset.y, rect.right-offset.x, rect.bottom-offset.y);
    }
}
