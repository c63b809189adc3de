// Stand-in for the app's backend web service (XF_PS.asmx), which can't be had: one server operation.
package com.cynevan.standin;

import org.json.JSONObject;

/** Answers one (SOAP method, type code): the request's JSON in, the answer's JSON (with "Result") out. */
public interface Operation {
	JSONObject handle(JSONObject request, State state) throws Exception;
}
