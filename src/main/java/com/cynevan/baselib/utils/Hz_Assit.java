/*
 * Draws a fixed two-line text label onto a white 100x100 bitmap and writes it as a JPEG under
 * external storage; the bitmap, canvas and stream are static fields that each call replaces.
 */
package com.cynevan.baselib.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 绘制“点击获取回执”图片文件的辅助类，图片写入SD卡上给定的相对路径。<br/>
 * 尺寸为100*100
 */
public class Hz_Assit {

    private static final int WIDTH = 100;
    private static final int HEIGHT = 100;
    private static Bitmap bm = null;
    private static Canvas canvas = null;
    private static FileOutputStream fos = null;
    private Hz_Assit() {
    }

    public static Bitmap concreate_Hz(String path) {
        // The path is appended straight onto the storage root string, so it must begin with a
        // separator, e.g. "/a.jpg".
        File huizhi = new File(Environment.getExternalStorageDirectory()
                .toString() + path);
        try {
            fos = new FileOutputStream(huizhi);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // Nothing is drawn when the file cannot be opened, for example when its parent
            // directory is missing.
            return null;
        }
        bm = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bm);
        Paint p = new Paint();
        p.setDither(true);
        p.setTextSize(25);
        String text = "点击获";
        String text2 = "取回执";

        canvas.drawColor(Color.WHITE);
        // With 25px text, baselines at y 40 and 80 keep both lines inside the 100px height.
        canvas.drawText(text, 0, text.length(), 10, 40, p);
        canvas.drawText(text2, 0, text2.length(), 10, 80, p);
        // 保存全部状态
        canvas.save(Canvas.ALL_SAVE_FLAG);
        // 恢复画布
        canvas.restore();
        bm.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        try {
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Both return paths give null, so callers reach the image only through the written file.
        return null;
    }


}
