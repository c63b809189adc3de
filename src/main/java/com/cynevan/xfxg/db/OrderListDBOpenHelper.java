/*
 * Stores and reads photo orders in a local SQLite database with three tables: orders, pictures and
 * addresses. A picture row is written by insertPic with no order id; set_picTable_OrderId attaches
 * it to an order later, and only then does getPics_By_OrdNo return it. An order row is written by
 * insertOrder with only its id, device id, unpaid flag and time, and update_orderList fills in its
 * counts afterwards. update_pic_submit_status marks a picture as submitted, which removes it from
 * getAll_Unsubmit_Pics. Every method opens the database itself and closes it before returning.
 */
package com.cynevan.xfxg.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cynevan.baselib.method.Method;
import com.cynevan.xfxg.moudle.order.OrderInfo;
import com.cynevan.xfxg.moudle.order.PicInfo;

import java.util.ArrayList;
import java.util.List;

public class OrderListDBOpenHelper extends SQLiteOpenHelper {
    private static final int VERSION = 1;
    /**
     * Used as the database file name by the one-argument constructor.
     */
    private static final String NAME = "ORDER";
    /**
     * Static, so it is shared by all instances: the context from the most recently built helper
     * supplies the device id for every insert.
     */
    private static Context mContext;

    public static final String TABLE_ORDER = "orderList";
    public static final String TABLE_PICS = "pics_Table";
    public static final String TABLE_ADDRESS = "addressTable";

    /**
     * Constants cover only some columns; the rest are named by string literals below, which must
     * match the create statements in onCreate exactly.
     */
    public static final String ORDER_ID = "order_id";
    public static final String PIC_ID = "pic_id";
    public static final String PHOTO_TYPE = "photo_type";
    public static final String SINGLEPRICE = "single_price";
    public static final String COUNT = "count";
    public static final String TOTAL_PRICE = "total_price";
    public static final String COLLECT_TIME = "collect_time";

    public OrderListDBOpenHelper(Context context) {
        this(context, NAME, null, VERSION);
    }

    public OrderListDBOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        mContext = context;
    }

    public OrderListDBOpenHelper(Context context, String name, int version) {
        this(context, name, null, version);
    }

    /**
     * Uses the given file name with a fixed version of 1 and the default cursor factory.
     */
    public OrderListDBOpenHelper(Context context, String name) {
        this(context, name, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // No primary key or unique constraint is declared, so the same order_id can appear in more
        // than one row.
        String orderList = "create table if not exists " + TABLE_ORDER + "("
                + "order_id varchar(30),pics_kind_count vharchar(20),pics_count vharchar(20),submit_time varchar(30),payed boolean,"
                + "imie varchar(50)," + "uid varchar(255)," + "uidtype integer" + ")";

        String pics_table = "create table if not exists " + TABLE_PICS + "("
                + "order_id varchar(25),pic_id varchar(25),color "
                + "integer,cert_type_id integer,"
                + "cert_type text,collect_time varchar(30),province vharchar(20),city vharchar(20),single_price integer," +
                "count integer,total_price integer ,iden_card char(18),submitted boolean,imie varchar(50) "
                + ")";

        String address_table = "create table if not exists " + TABLE_ADDRESS + "("
                + "order_id varchar(25),manName text," + "phone text," + "province text," + "city text," + "district text,"
                + "street text)";// address_table permits null for some vars

        // SQLiteOpenHelper calls onCreate only when the database file is first created, so these
        // statements do not run on later opens.
        db.execSQL(orderList);
        db.execSQL(pics_table);
        db.execSQL(address_table);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    public void insertOrder(OrderInfo order_info) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values_order = new ContentValues();
        values_order.put(ORDER_ID, order_info.order_id);
        // The device id is read through the shared static context, not a context passed to this
        // call.
        values_order.put("imie", Method.getDeviceId(mContext));
        values_order.put("payed", false);

        // The time is stored as a decimal string of epoch milliseconds, and getAll_Unpay_Ords
        // reads it back with getLong.
        values_order.put("submit_time", String.valueOf(System.currentTimeMillis()));
        db.insert(TABLE_ORDER, ORDER_ID, values_order);//ORDER_ID 在不能加入空值时，作为第二个参数

        db.close();
    }

    /**
     * order_id is not set here, so a new picture has a null order_id until set_picTable_OrderId is
     * called for its pic_id.
     */
    public void insertPic(PicInfo pic_info) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values_pics = new ContentValues();
        values_pics.put(PIC_ID, pic_info.pic_id);
        values_pics.put("color", pic_info.color);
        values_pics.put("collect_time", String.valueOf(System.currentTimeMillis()));

        // Each picture is priced at a fixed 5 units, whatever values the PicInfo holds.
        values_pics.put(SINGLEPRICE, 5);
        values_pics.put(COUNT, pic_info.punch_count);
        values_pics.put("cert_type", pic_info.cert_type);
        values_pics.put("cert_type_id", pic_info.cert_type_id);
        // Worked example: a punch_count of 3 stores a total_price of 15.
        values_pics.put(TOTAL_PRICE, pic_info.punch_count * 5);
        values_pics.put("city", pic_info.city);
        values_pics.put("province", pic_info.province);
        values_pics.put("submitted", false);
        values_pics.put("imie", Method.getDeviceId(mContext));

        db.insert(TABLE_PICS, PIC_ID, values_pics);//PIC_ID 在不能加入空值时，作为第二个参数


        // Reads every picture row and prints only the first one to standard output; the cursor's
        // contents are not returned or stored.
        Cursor c = db.query(TABLE_PICS, new String[]{PIC_ID, "cert_type"}, null, null, null, null, null);

        if (c.getCount() != 0) {
            System.out.println("有结果？？");
            c.moveToFirst();
            System.out.println(c.getString(0) + " " + c.getString(1));
        } else
            System.out.println("居然没结果！！！");

        db.close();
    }

    /**
     * Returns every picture row. Sorting by order_id puts rows whose order_id is still null first,
     * because SQLite orders NULL before other values.
     */
    public List<PicInfo> getAllPics() {
        List<PicInfo> list = new ArrayList<PicInfo>();
        SQLiteDatabase db = getReadableDatabase();
        Cursor c = db.query(TABLE_PICS, new String[]{ORDER_ID, PIC_ID, "color", "cert_type_id", "cert_type",
                        COLLECT_TIME, "province", "city", SINGLEPRICE, COUNT, TOTAL_PRICE, "submitted",
                        "imie", "iden_card"}, null, null,
                null, null, ORDER_ID);
        // On an empty table moveToFirst leaves the cursor after the last row, so the loop does not
        // run and an empty list is returned.
        c.moveToFirst();
        while (!c.isAfterLast()) {
            PicInfo pic = new PicInfo();
            pic.order_id = c.getString(0);
            pic.pic_id = c.getString(1);
            pic.color = c.getInt(2);
            pic.cert_type_id = c.getString(3);
            pic.cert_type = c.getString(4);
            pic.collect_time = c.getLong(5);
            pic.province = c.getString(6);
            pic.city = c.getString(7);
            pic.single_price = c.getInt(8);
            pic.punch_count = c.getInt(9);
            // The total is recomputed from price and count rather than read from the total_price
            // column (index 10); the iden_card column (index 13) is queried but not read.
            pic.total_price = pic.single_price * pic.punch_count;
            pic.submitted = c.getInt(11);
            pic.imie = c.getString(12);

            list.add(pic);
            c.moveToNext();
        }

        db.close();
        return list;
    }


    /**
     * Same mapping as getAllPics, restricted to rows whose submitted flag is 0, which is how
     * insertPic stores false.
     */
    public List<PicInfo> getAll_Unsubmit_Pics() {
        List<PicInfo> list = new ArrayList<PicInfo>();
        SQLiteDatabase db = getReadableDatabase();
        Cursor c = db.query(TABLE_PICS, new String[]{ORDER_ID, PIC_ID, "color", "cert_type_id", "cert_type",
                        COLLECT_TIME, "province", "city", SINGLEPRICE, COUNT, TOTAL_PRICE, "submitted",
                        "imie", "iden_card"}, "submitted=0",
                null, null, null, ORDER_ID);
        c.moveToFirst();
        while (!c.isAfterLast()) {
            PicInfo pic = new PicInfo();
            pic.order_id = c.getString(0);
            pic.pic_id = c.getString(1);
            pic.color = c.getInt(2);
            pic.cert_type_id = c.getString(3);
            pic.cert_type = c.getString(4);
            pic.collect_time = c.getLong(5);
            pic.province = c.getString(6);
            pic.city = c.getString(7);
            pic.single_price = c.getInt(8);
            pic.punch_count = c.getInt(9);
            pic.total_price = pic.single_price * pic.punch_count;
            pic.submitted = c.getInt(11);
            pic.imie = c.getString(12);

            list.add(pic);
            c.moveToNext();
        }

        db.close();
        return list;
    }

    /**
     * The query reads every picture unsorted, and matching is done in Java: rows with a null
     * order_id are skipped, and a null OrdNo matches nothing, so it yields an empty list.
     */
    public List<PicInfo> getPics_By_OrdNo(String OrdNo) {
        List<PicInfo> list = new ArrayList<PicInfo>();
        SQLiteDatabase db = getReadableDatabase();
        Cursor c = db.query(TABLE_PICS, new String[]{ORDER_ID, PIC_ID, "color", "cert_type_id", "cert_type",
                        COLLECT_TIME, "province", "city", SINGLEPRICE, COUNT, TOTAL_PRICE, "submitted",
                        "imie", "iden_card"}, null,
                null, null, null, null);

        c.moveToFirst();
        while (!c.isAfterLast()) {
            PicInfo pic = new PicInfo();
            pic.order_id = c.getString(0);
            pic.pic_id = c.getString(1);
            pic.color = c.getInt(2);
            pic.cert_type_id = c.getString(3);
            pic.cert_type = c.getString(4);
            pic.collect_time = c.getLong(5);
            pic.province = c.getString(6);
            pic.city = c.getString(7);
            pic.single_price = c.getInt(8);
            pic.punch_count = c.getInt(9);
            pic.total_price = pic.single_price * pic.punch_count;
            pic.submitted = c.getInt(11);
            pic.imie = c.getString(12);

            if (pic.order_id != null)
                if (pic.order_id.equals(OrdNo))
                    list.add(pic);

            c.moveToNext();
        }
        db.close();
        return list;
    }

    /**
     * Returns orders whose payed flag is 0. insertOrder stores false as 0, so new orders appear
     * here until update_orderList writes true.
     */
    public List<OrderInfo> getAll_Unpay_Ords() {
        List<OrderInfo> list = new ArrayList<OrderInfo>();
        SQLiteDatabase db = getReadableDatabase();
        Cursor c = db.query(TABLE_ORDER, new String[]{ORDER_ID, "pics_kind_count",
                        "pics_count", "submit_time", "payed", "imie", "uid", "uidtype"}, "payed =0",
                null, null, null, ORDER_ID);
        c.moveToFirst();
        while (!c.isAfterLast()) {
            OrderInfo ord = new OrderInfo();
            ord.order_id = c.getString(0);
            // The counts are null until update_orderList sets them.
            ord.pics_kind_count = c.getInt(1);
            ord.pics_count = c.getInt(2);
            ord.submit_time = c.getLong(3);
            ord.payed = c.getInt(4);
            ord.imie = c.getString(5);
            ord.uid = c.getString(6);
            ord.uidtype = c.getInt(7);
            list.add(ord);
            c.moveToNext();
        }
        db.close();
        return list;
    }

    /**
     * Sets submitted to 1 on every row with this pic_id. Duplicate pic_ids are not prevented, so
     * all of them change together.
     */
    public void update_pic_submit_status(String pic_no) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("submitted", 1);
        // String.valueOf turns a null pic_no into the text "null", so a null argument matches no
        // row whose pic_id is SQL NULL.
        db.update(TABLE_PICS, cv, "pic_id=?", new String[]{String.valueOf(pic_no)});
        db.close();
    }

    /**
     * Links a picture to an order. It overwrites any earlier order_id on every row with the same
     * pic_id.
     */
    public void set_picTable_OrderId(String pic_no, String ord_id) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(ORDER_ID, ord_id);
        db.update(TABLE_PICS, cv, "pic_id=?", new String[]{String.valueOf(pic_no)});
        db.close();
    }

    /**
     * Replaces the counts, time and paid flag of every row with this order_id. The time is written
     * as the caller's string, and getAll_Unpay_Ords reads it with getLong.
     */
    public void update_orderList(String order_id, int kind_count, int pics_count, String
            submit_time, boolean payed) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("pics_kind_count", kind_count);
        cv.put("pics_count", pics_count);
        cv.put("submit_time", submit_time);
        cv.put("payed", payed);

        // As with the picture updates, a null order_id becomes the text "null" and so matches no
        // row whose order_id is SQL NULL.
        db.update(TABLE_ORDER, cv, "order_id=?", new String[]{String.valueOf(order_id)});
        db.close();
    }


}
