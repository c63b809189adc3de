/*
 * Sends the remote "SearchInterface" method one search operation whose JSON carries a picture id,
 * the current user id, a ColTime value and a verification code from getKey.
 */
package com.cynevan.xfxg.net.async;

import android.content.Context;

public class SearchInterfaceAPI extends BasicWebServiceAPI {

    public static final int SEARCH = 1;
    public static final String SEARCH_TYPE = "searchType";
    public static final String PID = "Pid";
    public static final String COL_TIME = "ColTime";

    public SearchInterfaceAPI(Context context, OnRequestListener listener) {
        super(context, listener);
        mMethod = "SearchInterface";
        mParameter = "";
        REQUEST_TYPE = SEARCH_TYPE;
    }

    public void search(String pid, String colTime) {
        // getKey receives the same SEARCH code that is then passed to request, and its result
        // closes the string as the tail.
        mParameter = makeJsonHead(SEARCH_TYPE, SEARCH)
                + makeJson(PID, pid)
                + makeJson(Uid, getUid())
                + makeJson(COL_TIME, colTime)
                + makeJsonTail(VerifyCode, getKey(SEARCH));
        request(SEARCH);
    }

}
