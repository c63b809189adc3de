// Stand-in for the app's backend web service (XF_PS.asmx), which can't be had: cart, orders, the e-wallet and the Alipay token (Trade.aspx).
package com.cynevan.standin;

public class OrderOps {
	public static void register(StandInServer server) {
	}
}
