// Stand-in for the app's backend web service (XF_PS.asmx), which can't be had: delivery addresses.
package com.cynevan.standin;

public class AddressOps {
	public static void register(StandInServer server) {
	}
}
