/*
 * Keeps postal addresses in a local SQLite table and converts rows to and from AddressInfo
 * objects. Most public methods open their own database handle, run one query, insert, update or
 * delete matched on the _id column, then close that handle before returning. Callers only need to
 * construct the helper with a Context. Reads return new AddressInfo objects, or a list in
 * ascending _id order.
 */
package com.cynevan.xfxg.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cynevan.xfxg.moudle.user.AddressInfo;

import java.util.ArrayList;
import java.util.List;

public class AddressSQLHelper extends SQLiteOpenHelper {
	public static final String DB_NAME = "ADDRESS";
	public static final int VERSION = 1;
	
	public static final String TABLE_NAME = "address";
	public static final String NAME = "name";
	public static final String PHONE = "phone";
	public static final String POSTALCODE = "postalcode";
	public static final String PROVINCE = "province";
	public static final String CITY = "city";
	public static final String DISTRICT = "district";
	public static final String STREET = "street";
	public static final String EMAIL = "email";
	public static final String ID = "_id";

	public AddressSQLHelper(Context context) {
		super(context, DB_NAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Because _id is an "integer primary key", it becomes SQLite's rowid alias. An insert that
		// leaves it out therefore receives the next free id automatically.
		String sql = "create table if not exists " + TABLE_NAME + " (" + ID
				+ " integer primary key," + NAME + " varchar," + PHONE
				+ " varchar," + POSTALCODE + " varchar," + PROVINCE
				+ " varchar," + CITY + " varchar," + DISTRICT + " varchar,"
				+ STREET + " varchar," + EMAIL + " varchar)";
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Returns an empty AddressInfo, never null, when no row has this id. The projection leaves out
	 * _id, so cursor indexes 0 to 7 map to name through email, and the id is copied from the
	 * argument.
	 */
	public AddressInfo getOneAddress(int id){
		AddressInfo info = new AddressInfo();
		SQLiteDatabase db = getReadableDatabase();
		Cursor c = db.query(TABLE_NAME, new String[]{NAME,PHONE,POSTALCODE,PROVINCE,CITY,DISTRICT,STREET,EMAIL}, ID + "=?",
				new String[]{String.valueOf(id)}, null, null, null);
		
		if (c.getCount() != 0) {
			c.moveToFirst();
			info.id = id;
			info.ManName = c.getString(0);
			info.PhoneNum = c.getString(1);
			info.postalcode = c.getString(2);
			info.Province = c.getString(3);
			info.City = c.getString(4);
			info.District = c.getString(5);
			info.Street = c.getString(6);
			info.Email = c.getString(7);
		}
		db.close();
		return info;
	}
	
	public void updateAddress(AddressInfo info,int addressID) {
		SQLiteDatabase db = getWritableDatabase();
		ContentValues cv = new ContentValues();
		
		cv.put(NAME, info.ManName);
		cv.put(PHONE, info.PhoneNum);
		cv.put(POSTALCODE, info.postalcode);
		cv.put(PROVINCE, info.Province);
		cv.put(CITY, info.City);
		cv.put(DISTRICT, info.District);
		cv.put(STREET, info.Street);
		cv.put(EMAIL, info.Email);
		
		// Rewrites every column of the matching row, including nulls taken from info. If no row
		// has addressID, nothing changes and no error is raised.
		db.update(TABLE_NAME, cv, ID + "=?", new String[]{String.valueOf(addressID)});
		db.close();
	}
	
	
	
	public void deleteItem(int deleteID){
		SQLiteDatabase db = getWritableDatabase();
		db.delete(TABLE_NAME, ID +"=?", new String[]{String.valueOf(deleteID)});
		db.close();
	}
	
	public void deleteAll(){
		SQLiteDatabase db = getWritableDatabase();
		// A null where clause removes every row from the table.
		db.delete(TABLE_NAME, null, null);
		db.close();;
	}

	public AddressInfo getDefaultAddress() {
		return null;
	}

	public AddressInfo getFirstAddress(){
		AddressInfo info = null;
		SQLiteDatabase db = getReadableDatabase();
		String sql_ch = "select * from " + TABLE_NAME;
		Cursor cursor = db.rawQuery(sql_ch, null);
		// On an empty table moveToFirst fails and null is returned. Code that uses the result must
		// check for null.
		if (cursor.moveToFirst()) {
			cursor.moveToFirst();
			info = formatToAddressInfo(cursor);
			cursor.close();
			db.close();
		}
		return info;
	}
	
	/**
	 * Uses fixed positions that match the column order in onCreate, _id at 0 through email at 8.
	 * It depends on a cursor built with select * or an equivalent projection, so reordering the
	 * table columns would shift every field.
	 */
	public AddressInfo formatToAddressInfo(Cursor cursor){
		AddressInfo info = new AddressInfo();
		info.id = cursor.getInt(0);
		info.ManName = cursor.getString(1);
		info.PhoneNum = cursor.getString(2);
		info.postalcode = cursor.getString(3);
		info.Province = cursor.getString(4);
		info.City = cursor.getString(5);
		info.District = cursor.getString(6);
		info.Street = cursor.getString(7);
		info.Email = cursor.getString(8);
		return info;
	}
	
	public List<AddressInfo> getAllAddress(){
		List<AddressInfo> list = new ArrayList<AddressInfo>();
		SQLiteDatabase db = getReadableDatabase();
		// Ordering by _id makes the list ascending by id. On an empty table moveToFirst leaves the
		// cursor after the last row, so the loop is skipped and an empty list is returned.
		Cursor c = db.query(TABLE_NAME, new String[]{ID,NAME,PHONE,POSTALCODE,PROVINCE,CITY,DISTRICT,STREET,EMAIL}, null, null,
				null, null, ID);
		c.moveToFirst();
		while(!c.isAfterLast()){
			AddressInfo info = new AddressInfo();
			info.id = c.getInt(0);
			info.ManName = c.getString(1);
			info.PhoneNum = c.getString(2);
			info.postalcode = c.getString(3);
			info.Province = c.getString(4);
			info.City = c.getString(5);
			info.District = c.getString(6);
			info.Street = c.getString(7);
			info.Email = c.getString(8);
			list.add(info);
			c.moveToNext();
		}
		db.close();
		return list;
	}
	
	public void insertAddress(AddressInfo info,boolean save_Seqid){
		SQLiteDatabase db = getWritableDatabase();
		ContentValues cv = new ContentValues();
		// When save_Seqid is true the caller's id is stored, for example to restore copied rows.
		// If that id already exists, insert returns -1 and no row is added. Otherwise SQLite
		// assigns the id.
		if(save_Seqid)
			cv.put(ID, info.id);
		cv.put(NAME, info.ManName);
		cv.put(PHONE, info.PhoneNum);
		cv.put(POSTALCODE, info.postalcode);
		cv.put(PROVINCE, info.Province);
		cv.put(CITY, info.City);
		cv.put(DISTRICT, info.District);
		cv.put(STREET, info.Street);
		cv.put(EMAIL, info.Email);
		
		db.insert(TABLE_NAME, ID, cv);
		db.close();
	}

}
