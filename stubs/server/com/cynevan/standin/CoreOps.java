// Stand-in for the app's backend web service (XF_PS.asmx), which can't be had: the core operations.
package com.cynevan.standin;

import org.json.JSONObject;

/** GetSysTime (oType 249): the server clock. */
public class CoreOps {
	public static void register(StandInServer server) {
		server.on("GetSysTime", 249, (request, state) ->
				new JSONObject().put("Result", "1:成功").put("Time", State.now()));
	}
}
