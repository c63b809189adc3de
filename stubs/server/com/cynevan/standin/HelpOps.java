// Stand-in for the app's backend web service (XF_PS.asmx), which can't be had: feedback.
package com.cynevan.standin;

public class HelpOps {
	public static void register(StandInServer server) {
	}
}
