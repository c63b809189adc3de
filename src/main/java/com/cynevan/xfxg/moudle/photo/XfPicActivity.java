/*
 * Shows the photos under AppString.CaptureImagePath in a grid backed by SmallImageAdapter. A tap
 * opens the photo in ScanPhotoActivity, or in edit mode ticks it for batch deletion. The static
 * deleteState flag chooses between the two modes. The header's right button toggles it, and a
 * successful batch delete or onDestroy clears it. onCreate builds the adapter before initControl
 * binds it to the grid, and onResume reloads the adapter's files each time the screen comes back.
 */
package com.cynevan.xfxg.moudle.photo;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.xingfu360camera_2018.R;
import com.cynevan.xfxg.config.AppString;
import com.cynevan.xfxg.global.BaseActivity;
import com.cynevan.xfxg.moudle.photo.adapter.SmallImageAdapter;
import com.cynevan.xfxg.moudle.photo.camera.ScanPhotoActivity;

import java.io.File;
import java.util.ArrayList;

/**
 * 相机相册
 */
public class XfPicActivity extends  BaseActivity implements View.OnClickListener {



    private  LinearLayout rightView = null;
    private TextView rightTextView = null;
    private TextView countTextView = null;
    private LinearLayout deleteLayout = null;


    /**
     * Static, so the mode outlives any one instance of this activity; onDestroy resets it so the
     * next instance opens in browse mode.
     */
    public static  boolean deleteState = false;  //删除瓦片
    SmallImageAdapter smallAdapter = null;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("XfPicActivity", "onCreate");
        setContentView(R.layout.xf_pic_activity);
        // The adapter must exist before initControl, which hands it to the grid.
        smallAdapter = new SmallImageAdapter(XfPicActivity.this, R.layout.localpic_grid_item, AppString.CaptureImagePath);  //图片小
        initControl();
    }

    @Override
    protected void onResume() {
        Log.d("XfPicActivity", "onResume");
        // onResume always follows onCreate, so the adapter is already set here; reloading here
        // lets the grid rebuild whenever the screen returns.
        smallAdapter.initFiles();
        smallAdapter.notifyDataSetChanged();

        super.onResume();
    }

    private void initControl() {
        findViewById(R.id.head_layout_left).setOnClickListener(this);  // 退出键
        rightView = (LinearLayout)findViewById(R.id.head_layout_right);  // 编辑键
        // The right header slot gets a TextView built in code; its text, 编辑 or 取消, shows which
        // mode is active.
        rightTextView = new TextView(this);
        rightTextView.setText("编辑");
        rightTextView.setTextSize(18.0f);
        rightTextView.setTextColor(getResources().getColor(R.color.white));
        rightView.addView(rightTextView);
        rightView.setOnClickListener(this);

        deleteLayout = (LinearLayout) findViewById(R.id.deleteLayout);   //删除图片键
        deleteLayout.setOnClickListener(this);

        countTextView = (TextView) findViewById(R.id.count);   //被选中图片总数
        ((TextView)findViewById(R.id.head_layout_tv_text)).setText("幸福相册");

        GridView fileGrid = (GridView)findViewById(R.id.local_pic_grid);
        fileGrid.setAdapter(smallAdapter);
        TextView tv = new TextView(this);
        tv.setText("木有图片");
        fileGrid.setEmptyView(tv);
        fileGrid.setOnItemClickListener(new LocalGridItemSelect());

    }


    class LocalGridItemSelect implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (deleteState) {
                ((ImageFileInfo)smallAdapter.getItem(position)).punch_tick = !((ImageFileInfo)smallAdapter.getItem(position)).punch_tick;
                countTextView.setText("(" + String.valueOf(smallAdapter.getDeleteCount()) + ")");
                smallAdapter.notifyDataSetChanged();
            }
            else {
                Intent intent = new Intent(XfPicActivity.this, ScanPhotoActivity.class);
                intent.putExtra("imageIndex", position);   //所选图片的位置
                intent.putExtra("photoOrCameraOrCert", 0);   //判断是否从照相机跳过来的	1 是		0不是
                startActivity(intent);
            }
        }
    }


    @Override
    protected void onDestroy() {
        Log.d("XfPicActivity", "onDestroy");
        // Clears the adapter and resets the shared flag before the activity goes away.
        smallAdapter.clear();
        deleteState = false;
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_layout_left:
                finish();
                break;
            case R.id.head_layout_right:
                // Each press of the right button flips the mode; both branches refresh the grid so
                // items redraw for the new mode.
                deleteState = !deleteState;
                if (deleteState) {
                    smallAdapter.notifyDataSetChanged();
                    findViewById(R.id.deletebg).setVisibility(View.VISIBLE);   //显示批量删除图标
                    rightTextView.setText("取消");
                    countTextView.setText("(" + String.valueOf(smallAdapter.getDeleteCount()) + ")");
                }
                else {
                    smallAdapter.notifyDataSetChanged();
                    rightTextView.setText("编辑");
                    findViewById(R.id.deletebg).setVisibility(View.GONE);
                }
                // Runs in both branches, so every tick is cleared whether edit mode is being
                // entered or cancelled.
                smallAdapter.removeAlldeleteState();
                break;
            case R.id.deleteLayout:
                // With nothing ticked, only a toast is shown and edit mode stays on.
                if (smallAdapter.getDeleteCount() <= 0)
                {
                    Toast.makeText(getApplicationContext(), "请勾选要删除的照片~", Toast.LENGTH_SHORT).show();
                }
                else
                {
                    ArrayList<String> deletePathList = smallAdapter.getDeletePath();
                    for (int i = 0; i < deletePathList.size(); i++) {
                        // Each entry is joined to CaptureImagePath, so the list holds names
                        // relative to that folder; the same entry is then passed to notityremove.
                        File file = new File(AppString.CaptureImagePath + deletePathList.get(i));
                        file.delete();
                        smallAdapter.notityremove(deletePathList.get(i));
                    }
                    Toast.makeText(getApplicationContext(), "批量删除成功", Toast.LENGTH_SHORT).show();
                    // After a delete, the screen leaves edit mode in the same way as a cancel:
                    // label, flag, delete bar and ticks are all reset.
                    rightTextView.setText("编辑");
                    deleteState = false;
                    findViewById(R.id.deletebg).setVisibility(View.GONE);
                    smallAdapter.removeAlldeleteState();
                    smallAdapter.notifyDataSetChanged();
                }
                break;
        }
    }
}
