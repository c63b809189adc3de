/*
 * Checks an 18-character ID number in three passes. The first 17 characters must be digits and
 * feed a weighted sum. Characters 7 to 14 must form a real date no later than today. The last
 * character must equal the check code picked by the sum mod 11.
 */
package com.cynevan.xfxg.moudle.utility;

import java.util.Calendar;

/**
 * 18位居民身份证号码校验（GB 11643）
 */
public class veryfy_IDcard {
	/** 前17位的加权因子 */
	private static final int[] WEIGHTS = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7,
			9, 10, 5, 8, 4, 2 };
	/** 加权和模11对应的校验码 */
	private static final String CHECK_CODES = "10X98765432";

	/**
	 * 校验身份证号码：17位数字、有效的出生日期、第18位校验码
	 * 
	 * @param idNumber
	 *            身份证号码
	 * @return 是否正确
	 */
	public static boolean veryfy(String idNumber) {
		if (idNumber == null || idNumber.length() != 18) {
			return false;
		}
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			char c = idNumber.charAt(i);
			if (c < '0' || c > '9') {
				return false;
			}
			sum += (c - '0') * WEIGHTS[i];
		}
		if (!isBirthday(idNumber.substring(6, 14))) {
			return false;
		}
		// A lowercase x is accepted as well.
		char check = Character.toUpperCase(idNumber.charAt(17));
		// The remainder indexes CHECK_CODES, e.g. remainder 2 gives 'X' and 0 gives '1'.
		return check == CHECK_CODES.charAt(sum % 11);
	}

	/** 出生日期 yyyyMMdd：日期存在且不晚于今天 */
	private static boolean isBirthday(String date) {
		int year = Integer.parseInt(date.substring(0, 4));
		int month = Integer.parseInt(date.substring(4, 6));
		int day = Integer.parseInt(date.substring(6, 8));
		if (month < 1 || month > 12 || day < 1) {
			return false;
		}
		Calendar birthday = Calendar.getInstance();
		birthday.clear();
		birthday.set(year, month - 1, 1);
		// getActualMaximum follows the year, so 29 February passes only in leap years.
		if (day > birthday.getActualMaximum(Calendar.DAY_OF_MONTH)) {
			return false;
		}
		birthday.set(Calendar.DAY_OF_MONTH, day);
		return !birthday.after(Calendar.getInstance());
	}
}
