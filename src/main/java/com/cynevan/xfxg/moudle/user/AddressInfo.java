/*
 * Serializable holder for one recipient address whose String fields start as empty strings.
 */
package com.cynevan.xfxg.moudle.user;

import java.io.Serializable;

public class AddressInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public String ManName = "";
	public String PhoneNum = "";
	public String postalcode = "";
	public String Province = "";
	public String City = "";
	public String District = "";
	public String Street = "";
	public String Email = "";
	public int id;
	
	 /**
	  * Clears City when it equals Province, changing this object, so the label does not repeat the
	  * name.
	  */
	 public String toStringList() {
		 if(Province.equals(City)){
			 City = "";
		 }
		 String info = "姓名 " + ManName + "\n"
				+ "联系电话 " + PhoneNum + "\n"
		 		+ "收件地址 " + Province + " " + City + " "  + District + Street;
		return info;
	 }
}
