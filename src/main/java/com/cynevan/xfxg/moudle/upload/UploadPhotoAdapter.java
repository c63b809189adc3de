/*
 * Shows a list of uploaded photos by binding each UploadPhotoItem to an order_detail_item row.
 * Each row gets a thumbnail, certificate text, a technical service fee, a select checkbox and a
 * TempletePrinting print-count control. setItems copies the caller's items into this adapter's own
 * list. A checkbox click writes isSelect into that list and into PhotoManager's list, then rebinds
 * the rows and notifies the onUpdateListener. Print-count changes come back through update(),
 * which forwards them to the listener and stores the count. Tapping a thumbnail opens a
 * full-screen preview popup, tracked by popupWindow and popWindowState.
 */
package com.cynevan.xfxg.moudle.upload;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.xingfu360camera_2018.R;
import com.cynevan.baselib.method.Method;
import com.cynevan.xfxg.clazz.UploadPhotoItem;
import com.cynevan.xfxg.config.PhotoManager;
import com.cynevan.xfxg.widget.Interface.OnMyCheckListener;
import com.cynevan.xfxg.widget.TempletePrinting;
import com.cynevan.xfxg.widget.ThumbnailsImageView;

import java.util.ArrayList;

/**
 * 上传相片列表适配器，显示列表数据
 */
public class UploadPhotoAdapter extends BaseAdapter implements TempletePrinting.OnCheckBoxUpdatePricer {
    /**
     * The adapter's own copies of the items; getItems hands out this same list rather than a copy.
     */
    private ArrayList<UploadPhotoItem> items = new ArrayList<UploadPhotoItem>();
    private Context mContext;
    /**
     * Overwritten by each getView call, so it only refers to the checkbox of the row bound most
     * recently.
     */
    private CheckBox checkBox;
    private onUpdateListener updateListener;
    /**
     * Collects the TempletePrinting views bound so far; the contains check keeps a recycled row's
     * view from being added twice.
     */
    private ArrayList<TempletePrinting> mTPs = new ArrayList<TempletePrinting>();
    /**
     * Self-reference used by the inner click listener to call notifyDataSetChanged.
     */
    UploadPhotoAdapter mAdapter;
    public PopupWindow popupWindow = null;// 浮动窗口的定义
    public Boolean popWindowState = false;// 浮动窗口的显示状态

    public UploadPhotoAdapter(Context context) {
        mContext = context;
        mAdapter = this;
    }

    public void clear() {
        if (items != null)
            items.clear();
    }

    /**
     * Builds new UploadPhotoItem objects holding only the fields listed below, so edits made here
     * do not change the caller's objects, and any field not copied keeps what a new
     * UploadPhotoItem starts with.
     */
    public void setItems(ArrayList<UploadPhotoItem> _items) {
        if (items != null)
            items.clear();
        for (UploadPhotoItem item : _items) {
            UploadPhotoItem newItem = new UploadPhotoItem();
            newItem.pid = item.pid;
            newItem.addr = item.addr;
            newItem.cert = item.cert;
            newItem.channel = item.channel;
            newItem.colfee = item.colfee;
            newItem.count = item.count;
            newItem.isOnlyPrint = item.isOnlyPrint;
            newItem.isSelect = item.isSelect;
            newItem.PRINTS_FEE = item.PRINTS_FEE;

            items.add(newItem);
        }

    }

    public ArrayList<UploadPhotoItem> getItems() {
        return items;
    }

    public void setOnUpdateCountListener(onUpdateListener listener) {
        updateListener = listener;
    }

    public void setOnMyCheckListener(OnMyCheckListener listener) {

    }

    /**
     * Converts 150 dip with Method.dip2pix, rounds up, then multiplies by the row count; if the
     * conversion gave 300.5, four rows would give 301 × 4 = 1204. The cast requires mContext to be
     * an Activity.
     */
    public int getHeight() {
        return (int) Math.ceil(Method.dip2pix((Activity) mContext, 150)) * getCount();
    }

    /**
     * Reaches only the rows already bound, since mTPs grows inside getView.
     */
    public void canCheckAble(boolean checkable) {
        for (TempletePrinting tp : mTPs) {
            tp.enableCheckBox(checkable);
        }
    }

    @Override
    public int getCount() {

        return items.size();
    }

    @Override
    public Object getItem(int position) {

        return items.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    // 地址前后两半相同时只保留一半
    private String formatAddr(String addr) {
        // For example, "A B A B" becomes "ABAB" with whitespace removed; its halves "AB" and "AB"
        // match, so "AB" is returned. Otherwise the original string is returned, whitespace
        // included, and odd lengths are never halved.
        String tempstr = addr;
        addr = addr.replaceAll("\\s", "");
        if (addr.length() % 2 == 0) {
            String headstr = addr.substring(0, addr.length() / 2);
            String tailstr = addr.substring(addr.length() / 2, addr.length());
            if (headstr.equals(tailstr))
                return headstr;
        }
        return tempstr;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null)
            convertView = LayoutInflater.from(mContext).inflate(R.layout.order_detail_item, null);
        UploadPhotoItem item = items.get(position);
        ThumbnailsImageView image = (ThumbnailsImageView) convertView.findViewById(R.id.order_detail_small_iv);
        TextView addr = (TextView) convertView.findViewById(R.id.order_detail_address_tv);
        TextView cert = (TextView) convertView.findViewById(R.id.order_detail_type_tv);
        addr.setVisibility(View.GONE);

        checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);
        // A row with an empty pid gets no thumbnail, preview, address or checkbox listener, and
        // its checkbox is made unclickable.
        if (item.pid.length() > 0) {
            image.setOnClickListener(new preClickListener(item.pid));//点击放大预处理图
            image.setPid(item.pid);
            image.cacheFile = false;
            image.getPreTemplete();
            checkBox.setChecked(item.isSelect == 1);
            // The listener keeps the selection state as it was at bind time and toggles relative
            // to it, so the rebind after each click is what gives it the new state.
            checkBox.setOnClickListener(new CheckBoxClick(item, checkBox, item.isSelect == 1, position));
            // The address line appears only when Method.hasHz accepts the pid.
            if (Method.hasHz(item.pid)) {
                addr.setVisibility(View.VISIBLE);
                addr.setText(formatAddr(item.addr));
            } else
                addr.setVisibility(View.GONE);
        } else {
            checkBox.setClickable(false);
        }
        cert.setText(item.cert);

        TextView colfee_sentence = ((TextView) convertView.findViewById(R.id.order_detail_item_colfee));
        if (item.colfee > 0) {
            // Appends ".00" to colfee and colours the amount red inside HTML text; a fee of zero
            // or less clears the line.
            String moneyString = Method.formatColorString("￥" + String.valueOf(item.colfee) + ".00", "#ff0202");
            colfee_sentence.setText(Method.formatHtml("技术服务费:" + moneyString));
        } else {
            colfee_sentence.setText("");
        }
        TempletePrinting templePrinting = (TempletePrinting) convertView.findViewById(R.id.order_detail_chex);
        if (!mTPs.contains(templePrinting))
            mTPs.add(templePrinting);
        // Registers this adapter so that count changes on the control come back through update().
        templePrinting.SetUpdatePrice(this);
        templePrinting.index = position;
        templePrinting.mCount = Integer.valueOf(item.count);
        templePrinting.printFree = Integer.valueOf(item.PRINTS_FEE);
        // Only selected rows allow the print-count control to be used.
        if (item.isSelect == 1) {// 选中状态，则可以冲印
            templePrinting.set_Clickable(true);
        } else {
            templePrinting.set_Clickable(false);
        }
        // The price and punch-fee text are refreshed after index, count and fee are set, then the
        // control is reset with setUnchecked.
        templePrinting.updatePrice();
        templePrinting.showText_updatePunchFee();
        templePrinting.setUnchecked();

        return convertView;
    }

    @Override
    public void update(int index, int count, int remainCount) {
        // The listener gets the row's pid, the new count and the remaining count as a string; an
        // index past the end sends an empty pid.
        String key = index < items.size() ? items.get(index).pid : "";
        if (updateListener != null)
            updateListener.update(key, count, String.valueOf(remainCount));
        // The stored count is what getPunchItemCount checks.
        items.get(index).count = count;
    }

    /**
     * popupWindow starts as null and is set only by a thumbnail click.
     */
    public void dismissPopWindows() {
        popupWindow.dismiss();
        popWindowState = false;
    }

    public int getItemsSelect() {
        int select_number = 0;
        for (UploadPhotoItem item : items) {
            // Only an isSelect of exactly 1 counts as selected.
            if (item.isSelect == 1) {
                select_number++;
            }
        }

        return select_number;
    }

    /**
     * 统计需要冲印的item
     */
    public int getPunchItemCount() {
        int punch_number = 0;
        for (UploadPhotoItem item : items) {
            // A row needs printing when its count is above zero.
            if (item.count > 0) {
                punch_number++;
            }
        }

        return punch_number;
    }

    public interface onUpdateListener {
        /**
         * Receives the row's pid, the new print count and the remaining count.
         */
        void update(String pid, int count, String amount);

        /**
         * Receives the row position and the new checked state after a checkbox click.
         */
        void check(int index, boolean ischeck);
    }

    private class CheckBoxClick implements View.OnClickListener {

        UploadPhotoItem item;

        public CheckBoxClick(UploadPhotoItem item, CheckBox cb, boolean isCheck, int position) {
            this.item = item;
            this.cb = cb;
            this.position = position;
            this.isCheck = isCheck;
        }

        private CheckBox cb;
        private int position;
        private boolean isCheck;

        @Override
        public void onClick(View v) {
            Log.e("jj", "没反应？？");
            // The new state comes from the value saved at bind time, not from the widget's current
            // state.
            cb.setChecked(!isCheck);
            //保存当前页面选择状态
            item.isSelect = !isCheck ? 1 : 0;

            // Seeds PhotoManager with this adapter's list when it is empty, then copies isSelect
            // by position, so the two lists must line up index for index.
            if (PhotoManager.instance().getItems().size() <= 0) {
                PhotoManager.instance().setItems(items);
            }
            PhotoManager.instance().getItems().get(position).isSelect = item.isSelect;
            // Rebinding gives each row a new CheckBoxClick that holds the updated state.
            mAdapter.notifyDataSetChanged();

            if (updateListener != null) {
                updateListener.check(position, !isCheck ? true : false);
            }
        }
    }

    private class preClickListener implements View.OnClickListener {
        String pid;

        preClickListener(String pid) {
            this.pid = pid;
        }

        @Override
        public void onClick(View v) {
            // Loads the photo's pre-template at 400 × 400 dip into a popup that fills the screen
            // (-1 means match parent). The popup is centred over the tapped view, and tapping it
            // dismisses it and clears popWindowState; each click replaces the popupWindow
            // reference.
            View layoutView = LayoutInflater.from(mContext).inflate(R.layout.pretemple_popupwindow, null);
            ThumbnailsImageView thum = (ThumbnailsImageView) layoutView.findViewById(R.id.preTemple);
            thum.setPid(pid);
            thum.setSize((int) Method.dip2pix((Activity) mContext, 400), (int) Method.dip2pix((Activity) mContext, 400));
            thum.getPreTemplete();
            popWindowState = true;
            popupWindow = new PopupWindow(layoutView, -1, -1);
            layoutView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    popWindowState = false;
                    popupWindow.dismiss();
                }
            });
            popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
        }

    }
}
