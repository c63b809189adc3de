// Stand-in for the app's backend web service (XF_PS.asmx), which can't be had: accounts: log in, register, check codes, recover and change the password, nickname, e-mail.
package com.cynevan.standin;

public class UserOps {
	public static void register(StandInServer server) {
	}
}
