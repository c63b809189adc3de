/*
 * Shows one photo at a time from a list of files, starting at the position passed in the launching
 * intent, and lets the user swipe between photos, rotate the current one on disk, upload it or go
 * back to the camera. onCreate fills files, then showImage builds a ViewFlipper holding the
 * current image and its neighbours where they exist. Each fling moves index and the static
 * selectIndex together and adjusts the flipper's children so the new current image again has its
 * neighbours loaded. Rotation runs on a worker thread that rewrites the file as PNG and rebuilds
 * the flipper on the UI thread.
 */
package com.cynevan.xfxg.moudle.photo.camera;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.example.xingfu360camera_2018.R;
import com.cynevan.baselib.utils.BitmapAssister;
import com.cynevan.baselib.utils.NetworkUtils;
import com.cynevan.xfxg.config.AppString;
import com.cynevan.xfxg.global.BaseActivity;
import com.cynevan.xfxg.moudle.photo.ImageFileInfo;
import com.cynevan.xfxg.moudle.photo.adapter.SmallImageAdapter;
import com.cynevan.xfxg.moudle.upload.UploadPhotoActivity;
import com.cynevan.xfxg.moudle.utility.BitmapAssist;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class ScanPhotoActivity extends BaseActivity implements View.OnClickListener {
    private ViewFlipper flipper;
    String imageFileName;
    private int index;// 代表图片当前在相册中的位置
    /**
     * Static, so the value is shared by every instance and stays after the activity finishes; it
     * is -1 until onCreate runs. Upload reads this one and rotation reads index, while onCreate,
     * showImage and onFling keep the two equal.
     */
    public static int selectIndex = -1;
    /**
     * Keyed by file path; weak keys let entries drop once the path string is no longer referenced,
     * and onDestroy recycles whatever bitmaps remain.
     */
    private WeakHashMap<String, Bitmap> bitmaps = new WeakHashMap<String, Bitmap>();
    /**
     * Target size passed to BitmapAssister.loadBitmap for previews; SetupView adjusts it by screen
     * width.
     */
    private int PREVIEW_SIZE = 300;

    private Activity mActivity = null;
    public List<ImageFileInfo> files = new ArrayList<ImageFileInfo>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        mActivity = this;
        setContentView(R.layout.scan_photo_activity);
        // Must be a valid position in files, since showImage calls files.get(index) without a
        // check; an empty list makes that call throw.
        index = getIntent().getIntExtra("imageIndex", 0);
        selectIndex = index;
        // Order matters: showImage reads files, which is filled here, and flipper, which SetupView
        // assigns.
        InitFilePath();
        SetupView();
        showImage(index);
    }

    private void InitFilePath() {
        // A value of 1 picks the local image folder and any other value except -1 picks the
        // capture folder; when the extra is absent, the list comes from the media store instead.
        int from = getIntent().getIntExtra("photoOrCameraOrCert", -1);
        if (from != -1) { // 从相册网格打开：与网格同一个列表，位置才对得上
            files.addAll(BitmapAssist.getFoldImages(getResources(), from == 1 ? AppString.LocalImagePath : AppString.CaptureImagePath, 1));
            return;
        }
        // The column positions 0, 3, 4 and 5 read below depend on the order of the
        // SmallImageAdapter.STORE_IMAGES projection.
        Cursor cursor = MediaStore.Images.Media.query(mAc.getContentResolver(),
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, SmallImageAdapter.STORE_IMAGES);
        Map<String, ImageFileInfo> countMap = new HashMap<String, ImageFileInfo>();
        while (cursor.moveToNext()) {

            String name = cursor.getString(0);
            String id = cursor.getString(3);
            String dir_id = cursor.getString(4);
            String dir = cursor.getString(5);
            // 只显示相册中我们自己拍摄的图片
            if (dir.equals("capture") && !countMap.containsKey(dir_id)) {
                // The path is built from the capture folder and the column 0 value, not taken from
                // the row; Integer.valueOf throws NumberFormatException if column 3 is not a
                // decimal integer.
                ImageFileInfo pa = new ImageFileInfo(name, AppString.CaptureImagePath + "/" + name, 1L, Integer.valueOf(id).intValue());
                // Inserting at the front reverses the cursor order: rows A, B, C give a list of C,
                // B, A.
                files.add(0, pa);
            }
        }
        cursor.close();
    }

    @Override
    protected void onDestroy() {
        for (String key : bitmaps.keySet()) {
            Bitmap bitmap = bitmaps.get(key);
            if (bitmap != null)
                bitmap.recycle();
        }
        files.clear();

        System.gc();
        super.onDestroy();
    }

    private void SetupView() {
        findViewById(R.id.scan_photo_camera).setOnClickListener(this);
        findViewById(R.id.scan_photo_upload_lo).setOnClickListener(this);
        findViewById(R.id.adjuster_right).setOnClickListener(this);
        findViewById(R.id.adjuster_left).setOnClickListener(this);
        // onTouchEvent hands every touch to this detector; of the listener's callbacks, only
        // onFling acts.
        detector = new GestureDetector(new MyGestureListener());
        flipper = (ViewFlipper) findViewById(R.id.flipper);
        Display d = getWindowManager().getDefaultDisplay();

        // For example, a width of 480 gives 220, a width of 720 keeps 300 and a width of 1080
        // gives 350.
        if (d.getWidth() <= 480) {
            PREVIEW_SIZE = 220;
        } else if (d.getWidth() > 720) {
            PREVIEW_SIZE = 350;
        }
    }

    /**
     * 智能加载图片：当前图片及其前后各一张
     */
    void showImage(int index) {
        // Neighbour paths stay empty when the position has no previous or next file.
        String path0 = "";
        String path2 = "";
        // Clears the flipper so the window is rebuilt from scratch around index.
        flipper.removeAllViews();

        if (index >= 1)
            path0 = files.get(index - 1).fullPath;
        String path1 = files.get(index).fullPath;
        if (index <= files.size() - 2)
            path2 = files.get(index + 1).fullPath;

        // The child layout depends on the position: at the first file it is [current, next]
        // showing child 0, at the last file [previous, current] showing child 1, and otherwise
        // three children showing the middle one. In a five-file list, index 2 yields files 1, 2
        // and 3 with file 2 displayed.
        if (index == 0) {
            flipper.addView(getImageView(path1), 0);
            flipper.addView(getImageView(path2), 1);
            flipper.setDisplayedChild(0);
        } else if (index == files.size() - 1) {
            flipper.addView(getImageView(path0), 0);
            flipper.addView(getImageView(path1), 1);
            flipper.setDisplayedChild(1);
        } else {
            flipper.addView(getImageView(path0), 0);
            flipper.addView(getImageView(path1), 1);
            flipper.addView(getImageView(path2), 2);
            flipper.setDisplayedChild(1);
        }
        selectIndex = index;
        // Removes the in-animation so later child changes run without it until onFling sets a new
        // one.
        flipper.setInAnimation(null);
    }

    private View getImageView(int id) {
        ImageView imgView = new ImageView(this);
        imgView.setImageResource(id);
        return imgView;
    }

    /**
     * 加载图片并放入缓存
     */
    private View getImageView(String picPath) {
        // Decodes the file at PREVIEW_SIZE and stores the result under its path in bitmaps, so
        // onDestroy can recycle it later.
        Bitmap bitmap = null;
        bitmap = bitmaps.get(picPath);
        bitmap = BitmapAssister.loadBitmap(picPath, PREVIEW_SIZE);
        bitmaps.put(picPath, bitmap);
        ImageView imgView = new ImageView(this);
        imgView.setImageBitmap(bitmap);
        return imgView;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.scan_photo_upload_lo) {
            // A network state of 0 is treated as offline and only shows a toast.
            if (NetworkUtils.getNetworkState(mActivity) == 0) {
                Toast.makeText(mActivity, "请先打开网络", Toast.LENGTH_LONG).show();

            } else {
                Intent intent = new Intent(this, UploadPhotoActivity.class);
                // Uses selectIndex, which onFling keeps in step with index, to choose the file
                // handed to the upload screen; finish then removes this screen from the back
                // stack.
                String str = files.get(selectIndex).fullPath;
                intent.putExtra("imageFileName", str);
                startActivity(intent);
                finish();
            }

        } else if (id == R.id.scan_photo_camera) {
            Intent intent = new Intent();
            // CLEAR_TOP closes any activities above an existing CameraActivity in the task before
            // showing it.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.setClass(this, CameraActivity.class);
            startActivity(intent);
            finish();
        } else if (id == R.id.adjuster_right || id == R.id.adjuster_left) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
            builder.setMessage("正在旋转,请稍等..");
            // The non-cancelable wait dialog blocks input while the worker runs; the finally block
            // dismisses it on every exit path.
            final AlertDialog alertDialog = builder.create();
            alertDialog.setCancelable(false);
            alertDialog.show();
            // The path is read on the UI thread before the worker starts, so a swipe during
            // rotation does not change which file is rewritten.
            final String s = files.get(index).fullPath;
            Log.e(TAG, s);
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    Bitmap preBitmap = null;
                    File file = new File(s);
                    BitmapRotator bitmapRotator = new BitmapRotator();
                    BufferedOutputStream bos = null;
                    try {
                        // Decodes a copy at 1000 rather than at the preview size before rotating
                        // it; the right button turns it 90 degrees and the left button turns it
                        // -90.
                        preBitmap = BitmapAssister.loadBitmap(s, 1000);
                        if (id == R.id.adjuster_right)
                            preBitmap = bitmapRotator.rotate(preBitmap, 90);
                        else
                            preBitmap = bitmapRotator.rotate(preBitmap, -90);
                        // A null result is reported as low memory on the UI thread; the return
                        // still runs finally, which dismisses the wait dialog.
                        if (preBitmap == null) {
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Log.e(TAG, "请先清理手机内存");
                                    AlertDialog.Builder builder = new AlertDialog.Builder(
                                            mActivity);
                                    builder.setMessage("请先清理手机内存")
                                            .setTitle("内存不足").setPositiveButton("确定",
                                                    null);
                                    AlertDialog alertDialog = builder
                                            .create();
                                    alertDialog
                                            .setCancelable(false);
                                    alertDialog.show();
                                }
                            });
                            return;
                        }
                        Log.e(TAG, "依然有执行下去吗？");
                        try {
                            // Opening a FileOutputStream truncates the original, so the rotated
                            // bitmap replaces the file in place as PNG; the quality argument of
                            // 100 is ignored for lossless PNG.
                            bos = new BufferedOutputStream(
                                    new FileOutputStream(file));
                            final Boolean compressStatus = preBitmap
                                    .compress(Bitmap.CompressFormat.PNG,
                                            100, bos);

                            // On success the UI thread closes the dialog and calls
                            // showImage(index), which decodes the rewritten file again; a false
                            // result shows a failure dialog instead.
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (compressStatus) {
                                        alertDialog.dismiss();
                                        showImage(index);
                                    } else {
                                        AlertDialog.Builder builder = new AlertDialog.Builder(
                                                mActivity);
                                        builder.setMessage("请先清理手机内存")
                                                .setTitle("旋转失败~！")
                                                .setPositiveButton("确定",
                                                        null);
                                        AlertDialog alertDialog = builder
                                                .create();
                                        alertDialog
                                                .setCancelable(false);
                                        alertDialog.show();
                                    }
                                }
                            });
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Runs after both the normal and the error paths: it frees the rotated
                        // bitmap, then flushes and closes the stream if one was opened.
                        if (preBitmap != null) {
                            preBitmap.recycle();
                            System.gc();
                        }
                        if (bos != null) {
                            try {
                                bos.flush();
                                bos.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        alertDialog.dismiss();
                    }
                }
            });
            thread.start();
        }
    }


    GestureDetector detector;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch goes to the gesture detector, and its result becomes the activity's result.
        return detector.onTouchEvent(event);
    }

    class MyGestureListener implements GestureDetector.OnGestureListener {

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {

        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {

        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // 向左滑动
            if (e1.getX() - e2.getX() > 120) {
                flipper.setInAnimation(AnimationUtils
                        .loadAnimation(mActivity, R.anim.push_left_in));
                flipper.setOutAnimation(AnimationUtils.loadAnimation(mActivity,
                        R.anim.push_left_out));
                // At the last file nothing moves and a toast says so.
                if (selectIndex < files.size() - 1) {
                    selectIndex++;
                    // index is advanced together with selectIndex because rotation reads index.
                    index++;
                    Log.i(TAG, selectIndex + "");
                    // showNext moves the display first; the helper then adjusts the children so
                    // the following file is loaded.
                    flipper.showNext();
                    add_cache2_flipper_right(selectIndex);
                    Log.i(TAG, selectIndex + "");
                } else
                    Toast.makeText(getApplicationContext(), "当前已是最后一张", Toast.LENGTH_SHORT)
                            .show();

            } else if (e2.getX() - e1.getX() > 120) {
                flipper.setInAnimation(AnimationUtils.loadAnimation(mActivity,
                        R.anim.push_right_in));
                flipper.setOutAnimation(AnimationUtils.loadAnimation(mActivity,
                        R.anim.push_right_out));
                if (selectIndex > 0) {
                    selectIndex--;
                    index--;
                    flipper.showPrevious();
                    add_cache2_flipper_left(selectIndex);
                    Log.i(TAG, selectIndex + "");
                } else
                    Toast.makeText(getApplicationContext(), "当前已是第一张", Toast.LENGTH_SHORT).show();

            }
            return false;
        }

        /**
         * Keeps the window around the current file after a forward swipe. In a five-file list
         * starting at [0, 1], a swipe to 1 appends file 2, giving [0, 1, 2]; a swipe to 2 drops
         * file 0 and appends file 3, giving [1, 2, 3]. At the last file there is nothing to
         * append, so only the oldest child is dropped.
         */
        private void add_cache2_flipper_right(int imgSelectIndex) {

            if (imgSelectIndex > 1 && imgSelectIndex <= files.size() - 2) {
                flipper.removeViewAt(0);
                String path2 = files.get(imgSelectIndex + 1).fullPath;
                flipper.addView(getImageView(path2), 2);
            } else if (imgSelectIndex == 1) {
                if (imgSelectIndex <= files.size() - 2) {
                    String path2 = files.get(imgSelectIndex + 1).fullPath;
                    flipper.addView(getImageView(path2), 2);
                }

            } else if (imgSelectIndex == 0) {
                String path2 = files.get(imgSelectIndex).fullPath;
                flipper.addView(getImageView(path2), 1);
            } else if (imgSelectIndex == files.size() - 1) {
                flipper.removeViewAt(0);

            } else
                Log.e(TAG, "木有这种情况滴~");

        }

        /**
         * Mirrors the forward helper for backward swipes. In a five-file list, from [3, 4] a swipe
         * back to 3 prepends file 2, giving [2, 3, 4]; a swipe to 2 drops file 4 and prepends file
         * 1; a swipe to 0 drops the third child, leaving [0, 1].
         */
        private void add_cache2_flipper_left(int imgSelectIndex) {

            if (imgSelectIndex >= 1 && imgSelectIndex < files.size() - 2) {
                flipper.removeViewAt(2);
                String path0 = files.get(imgSelectIndex - 1).fullPath;
                flipper.addView(getImageView(path0), 0);
                // Inserting at position 0 shifts the current file to position 1, so it is set as
                // the displayed child explicitly.
                flipper.setDisplayedChild(1);
            } else if (imgSelectIndex == 0) {
                try {
                    flipper.removeViewAt(2);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            } else if (imgSelectIndex == 1) {
                // This branch is reached only in lists of three or fewer files, where position 1
                // is also within the last two.
                String path0 = files.get(imgSelectIndex - 1).fullPath;
                flipper.addView(getImageView(path0), 0);
            } else if (imgSelectIndex == files.size() - 2) {
                String path0 = files.get(imgSelectIndex - 1).fullPath;
                flipper.addView(getImageView(path0), 0);
                flipper.setDisplayedChild(1);
            } else
                Log.e(TAG, "木有这种情况滴~");

        }

        @Override
        public boolean onDown(MotionEvent e) {
            return false;
        }

    }
}
