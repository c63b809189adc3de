/*
 * Adds QQ Zone to the friend picker: whenever the cursor index becomes INDEX, it creates a new
 * QZoneAPI and calls login on it.
 */
package com.cynevan.xfxg.moudle.shared.content;

import android.app.Activity;

import com.cynevan.xfxg.moudle.shared.paltform.qzone.QZoneAPI;

public class QZoneContent extends BaseSelectFriendContent
{

    public static int INDEX = 1;

    private QZoneAPI api = null;

    public QZoneContent(Activity a, int resourceID)
    {
        super(a, resourceID);
    }

    @Override
    public void setCursorIndex(int index)
    {
        super.setCursorIndex(index);

        // This runs on every call with index 1, so each such call builds a new API and logs in
        // again.
        if (index == INDEX)
        {
            init();
        }
    }

    private void init()
    {

        api = new QZoneAPI(activity);
        api.login();
    }

    public void unregisterIntentReceivers()
    {
    }
}
