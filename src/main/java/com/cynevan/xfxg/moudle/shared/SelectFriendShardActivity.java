/*
 * Lets the user pick friends to @ on each sharing platform enabled by the launching intent, and
 * returns the picks as the activity result. getParameter builds one content page per enabled
 * platform and adds it to the scroll layout. Each page gets the next index from 0, stored in its
 * INDEX and as its tab icon's tag, so a tab click can map back to its page. Page changes reported
 * through doChange slide an underline by whole tab widths. On confirm, each built page's selection
 * is saved as history and put into the result intent.
 */
package com.cynevan.xfxg.moudle.shared;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.example.xingfu360camera_2018.R;
import com.cynevan.xfxg.global.BaseActivity;
import com.cynevan.xfxg.moudle.shared.content.DoubanContent;
import com.cynevan.xfxg.moudle.shared.content.RenrenContent;
import com.cynevan.xfxg.moudle.shared.content.SinaWeiboContent;
import com.cynevan.xfxg.moudle.shared.content.TecentWeiboContent;
import com.cynevan.xfxg.scroll.layout.LayoutChangeListener;

import java.util.ArrayList;
import java.util.List;

public class SelectFriendShardActivity extends BaseActivity implements
		View.OnClickListener, LayoutChangeListener {

	/**
	 * Intent extra keys: each is read as a boolean that enables a platform, and is reused as the
	 * result key for that platform's selected list.
	 */
	public static final String SINAWEIBO = "sinaWeibo";
	public static final String QQWEIBO = "qqWeibo";
	public static final String RENREN = "renren";
	public static final String DOUBAN = "douban";

	/**
	 * Paged container that the enabled platform contents are added to, in the order sina, qq,
	 * renren, douban.
	 */
	private FriendListsScrollLayout layout = null;
	private SinaWeiboContent sinaWeiboContent = null;
	private TecentWeiboContent qqWeiboContent = null;
	private RenrenContent renrenContent = null;
	private DoubanContent doubanContent = null;

	private View shard_at_line = null;

	/**
	 * Running x offset, in pixels, where the underline's last animation ended; doChange adds to it
	 * so each animation starts where the previous one stopped.
	 */
	private int mLastXForm = 0;
	private int mLastYForm = 0;
	/**
	 * Display width in pixels, set by getScreenWidth and divided by the page count to get one
	 * tab's width.
	 */
	private int SCREEN_WIDTH = 0;
	private String TAG = "SelectFriendShardActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_friend_shard_activity);
		setupView();

	}

	private void setupView() {
		ShareSDK.initSDK(this);
		findViewById(R.id.head_layout_left).setOnClickListener(this);

		LinearLayout rightView = (LinearLayout) findViewById(R.id.head_layout_right);
		TextView textView = new TextView(this);
		textView.setText("确定");
		textView.setTextColor(getResources().getColor(R.color.white));
		rightView.addView(textView);
		rightView.setOnClickListener(this);

		((TextView) findViewById(R.id.head_layout_tv_text)).setText("选择要@的人");

		shard_at_line = findViewById(R.id.shard_at_line);
		layout = (FriendListsScrollLayout) findViewById(R.id.shard_friend_lists_contend);

		// Runs only after layout is assigned, because it adds content pages to layout.
		getParameter();

		layout.addChangeListener(this);
		addTabListener();
		// SCREEN_WIDTH must be set here, before initShardLine divides it.
		getScreenWidth();
		initShardLine();
		// Index 0 is the index that getParameter gives to the first enabled platform.
		layout.getHistoryList(0);
	}

	/**
	 * Builds a page for each platform whose boolean extra is true, handing it the matching string
	 * list from the extras bundle.
	 */
	private void getParameter() {
		Intent intent = getIntent();
		boolean sinaweibo_state = intent.getBooleanExtra(SINAWEIBO, false);
		boolean qqweibo_state = intent.getBooleanExtra(QQWEIBO, false);
		boolean renren_state = intent.getBooleanExtra(RENREN, false);
		boolean douban_state = intent.getBooleanExtra(DOUBAN, false);

		Bundle bundle = intent.getExtras();
		ArrayList<String> sinaList = bundle
				.getStringArrayList("sinaWeiboList");
		ArrayList<String> qqList = bundle
				.getStringArrayList("qqWeiboList");
		ArrayList<String> renrenList = bundle
				.getStringArrayList("renrenWeiboList");
		ArrayList<String> doubanList = bundle
				.getStringArrayList("doubanWeiboList");

		System.out.println("sinaList:" + sinaList);
		ImageView imageView_sinaweibo = (ImageView) findViewById(R.id.shard_select_sinaweibo_friend);
		ImageView imageView_qqweibo = (ImageView) findViewById(R.id.shard_select_qqweibo_friend);
		ImageView imageView_renren = (ImageView) findViewById(R.id.shard_select_renren_friend);
		ImageView imageView_douban = (ImageView) findViewById(R.id.shard_select_douban_friend);

		Log.e(TAG, "sinaWeibo state:" + String.valueOf(sinaweibo_state) + "qqweibo state:"
				+ String.valueOf(qqweibo_state) + "renren state:"
				+ String.valueOf(renren_state));

		// Counts the pages built so far. With only qq and douban enabled, qq gets 0 and douban 1,
		// so a click on the douban icon passes 1 to TabClick.
		int tag = -1;
		if (sinaweibo_state) {
			sinaWeiboContent = new SinaWeiboContent(this,
					R.layout.select_friend_content, sinaList);
			layout.addContend(sinaWeiboContent);
			imageView_sinaweibo.setVisibility(View.VISIBLE);
			tag++;
			sinaWeiboContent.INDEX = tag;
			imageView_sinaweibo.setTag(tag);
		}

		if (qqweibo_state) {
			qqWeiboContent = new TecentWeiboContent(this,
					R.layout.select_friend_content, qqList);
			layout.addContend(qqWeiboContent);
			imageView_qqweibo.setVisibility(View.VISIBLE);
			tag++;
			qqWeiboContent.INDEX = tag;
			imageView_qqweibo.setTag(tag);
		}

		if (renren_state) {
			renrenContent = new RenrenContent(this,
					R.layout.select_friend_content, renrenList);
			layout.addContend(renrenContent);
			imageView_renren.setVisibility(View.VISIBLE);
			tag++;
			renrenContent.INDEX = tag;
			imageView_renren.setTag(tag);
		}

		if (douban_state) {
			doubanContent = new DoubanContent(this,
					R.layout.select_friend_content, doubanList);
			layout.addContend(doubanContent);
			imageView_douban.setVisibility(View.VISIBLE);
			tag++;
			doubanContent.INDEX = tag;
			imageView_douban.setTag(tag);
		}

	}

	private void getScreenWidth() {
		WindowManager wm = this.getWindowManager();

		Display display = wm.getDefaultDisplay();

		SCREEN_WIDTH = display.getWidth();
	}

	private void addTabListener() {
		ImageView imageView_sinaweibo = (ImageView) findViewById(R.id.shard_select_sinaweibo_friend);
		ImageView imageView_qqweibo = (ImageView) findViewById(R.id.shard_select_qqweibo_friend);
		ImageView imageView_renren = (ImageView) findViewById(R.id.shard_select_renren_friend);
		ImageView imageView_douban = (ImageView) findViewById(R.id.shard_select_douban_friend);

		imageView_sinaweibo.setOnClickListener(this);
		imageView_qqweibo.setOnClickListener(this);
		imageView_renren.setOnClickListener(this);
		imageView_douban.setOnClickListener(this);
	}

	public void tencentSuccess() {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (renrenContent != null) {
		}
	}

	/**
	 * The left header closes with no result, the right header returns the selections, and the four
	 * tab icons pass their stored index to TabClick.
	 */
	@Override
	public void onClick(View v) {
		int view_id = v.getId();
		// Views with no tag fall back to index 0.
		int tag = 0;
		if (v.getTag() != null) {
			tag = (Integer) v.getTag();
		}
		switch (view_id) {
		case R.id.head_layout_left:
			finish();
			break;
		case R.id.head_layout_right:
			// Only platforms whose page was built are written, so the caller finds keys only for
			// platforms that were enabled.
			Intent intent_result = new Intent();
			if (sinaWeiboContent != null) {
				List<String> sinaweibo_list = sinaWeiboContent
						.getSelectedFriend();
				System.out.println(sinaweibo_list);
				sinaWeiboContent.saveHistoryFriendList(sinaweibo_list);
				intent_result.putStringArrayListExtra(SINAWEIBO,
						(ArrayList) sinaweibo_list);
			}

			if (qqWeiboContent != null) {
				List<String> qqweibo_list = qqWeiboContent.getSelectedFriend();
				qqWeiboContent.saveHistoryFriendList(qqweibo_list);
				intent_result.putStringArrayListExtra(QQWEIBO,
						(ArrayList) qqweibo_list);
			}

			if (renrenContent != null) {
				List<String> renren_list = renrenContent.getSelectedFriend();
				renrenContent.saveHistoryFriendList(renren_list);
				intent_result.putStringArrayListExtra(RENREN,
						(ArrayList) renren_list);
			}

			if (doubanContent != null) {
				List<String> douban_list = doubanContent.getSelectedFriend();
				doubanContent.saveHistoryFriendList(douban_list);
				intent_result.putStringArrayListExtra(DOUBAN,
						(ArrayList) douban_list);
			}

			setResult(RESULT_OK, intent_result);
			finish();
			break;
		case R.id.shard_select_sinaweibo_friend:
			TabClick(v, tag);
			break;
		case R.id.shard_select_qqweibo_friend:
			TabClick(v, tag);
			break;
		case R.id.shard_select_renren_friend:
			TabClick(v, tag);
			break;
		case R.id.shard_select_douban_friend:
			TabClick(v, tag);
			break;
		default:
			break;
		}

	}

	/**
	 * Passes the tab's index to both snapToScreen and getHistoryList on the scroll layout; v is
	 * not used.
	 */
	private void TabClick(View v, int index) {
		layout.snapToScreen(index);
		if (layout.getHistoryList(index)) {
			Log.i(TAG, "难道是触发了这里？？");
		}

	}

	/**
	 * Sizes the underline 40 by 2 and centres it under the first tab. With SCREEN_WIDTH 720 and
	 * two pages, tab_width is 360 and margin_left is (360 - 40) / 2 = 160.
	 */
	private void initShardLine() {
		int line_width_dip = 40;
		int line_height_dip = 2;

		int tab_width = SCREEN_WIDTH / layout.getChildCount();

		int margin_left = (tab_width - line_width_dip) / 2;
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				line_width_dip, line_height_dip);
		lp.setMargins(margin_left, 0, 0, 0);
		shard_at_line.setLayoutParams(lp);

	}

	/**
	 * Slides the underline between tabs. With tab_width 360, going from 0 to 2 animates x from 0
	 * to 720 and leaves mLastXForm at 720; going on to 1 then animates from 720 to 360.
	 * setFillAfter keeps the line at the end position, since the animation does not move its
	 * layout position.
	 */
	@Override
	public void doChange(int lastIndex, int currentIndex) {
		if (lastIndex != currentIndex) {
			int interval = currentIndex - lastIndex;
			int tab_width = SCREEN_WIDTH / layout.getChildCount();

			TranslateAnimation animation = new TranslateAnimation(mLastXForm,
					mLastXForm + interval * tab_width, mLastYForm, mLastYForm);
			mLastXForm += interval * tab_width;
			animation.setDuration(300);
			animation.setFillAfter(true);

			shard_at_line.startAnimation(animation);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}

}
