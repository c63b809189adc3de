/*
 * Holds one photo's print order (its pid, print count, labels, fees, selection flag and source
 * channel) and moves it between Android components through Parcelable. writeToParcel and
 * CREATOR.createFromParcel must handle the fields in the same order. The channel and only-print
 * flags are kept as strings and set through boolean setters.
 */
package com.cynevan.xfxg.clazz;

import android.os.Parcel;
import android.os.Parcelable;

public class UploadPhotoItem implements Parcelable{
	

	public static final String PRINTSNUM = "PrintsNum";
	public static final String IS_ONLY_PRINT = "IsOnlyPrint";
	public String pid;				//图片pid
	public int count = 0;					//张数
	public String cert;				//证件标签
	public String addr;				//地址

	public int PRINTS_FEE = 5;		//打印费用 printPrice
	public int colfee = -1;			//合计费用
	public int isSelect = 1;		//是否选中
	/**
	 * This flag is not written to the parcel, so a copy rebuilt by CREATOR always has it set to
	 * false.
	 */
	public boolean isNeedTip = false;			//是否需要提示
	
	public static final String LOCAL = "local";
	public static final String OTHER = "other";
	public static final String CHANNEL = "Channel";
	public String channel = LOCAL;
	public static final String PID = "Pid";
	public static final String TRUE = "1";
	public static final String FALSE = "0";
	/**
	 * Holds TRUE ("1") or FALSE ("0"), set through setIsOnlyPrint.
	 */
	public String isOnlyPrint = FALSE;
	
	/****************************来源渠道  BEGIN*************************/
	public void setLocalChannel(boolean isLocal){
		if(isLocal){
			channel = LOCAL;
		}else{
			channel = OTHER;
		}
	}
	
	public void setIsOnlyPrint(boolean isIsOnlyPrint){
		if(isIsOnlyPrint){
			isOnlyPrint = TRUE;
		}else{
			isOnlyPrint = FALSE;
		}
	}
	
	/****************************来源渠道  END*************************/

	/**
	 * 设置张数
	 * @param printsNum
	 */
	void setPrintsNum(int printsNum){
		count = printsNum;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Nine values are written here, and createFromParcel reads them back in exactly this
		// order; inserting or reordering a field on only one side shifts every read after it.
		dest.writeString(pid);
		dest.writeInt(count);
		dest.writeString(cert);
		dest.writeString(addr);

		dest.writeInt(PRINTS_FEE);
		dest.writeInt(colfee);
		dest.writeInt(isSelect);
		dest.writeString(channel);
		dest.writeString(isOnlyPrint);
	}


	public static final Parcelable.Creator<UploadPhotoItem> CREATOR = new Creator<UploadPhotoItem>() {
		
		@Override
		public UploadPhotoItem[] newArray(int size) {
			return new UploadPhotoItem[size];
		}
		
		@Override
		public UploadPhotoItem createFromParcel(Parcel source) {
			// The new item starts from the field defaults, and then each one is overwritten by the
			// matching read.
			UploadPhotoItem item = new UploadPhotoItem();
			item.pid = source.readString();
			item.count = source.readInt();
			item.cert = source.readString();
			item.addr = source.readString();

			item.PRINTS_FEE = source.readInt();
			item.colfee = source.readInt();
			item.isSelect = source.readInt();
			item.channel = source.readString();
			item.isOnlyPrint = source.readString();
			return item;
		}
	};

}
