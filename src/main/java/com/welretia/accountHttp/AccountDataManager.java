/*
 * Keeps one login record string under a fixed key in private SharedPreferences. save replaces the
 * record, and apply updates memory at once while writing to disk later.
 */
package com.welretia.accountHttp;

import android.app.Activity;
import android.content.Context;

/*本地保存登陆记录*/
public class AccountDataManager {
    private static final String NAME = "welretia_account", KEY = "login";

    public void save(Activity activity, String json) {
        activity.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putString(KEY, json).apply();
    }

    //没有记录时返回""
    public String load(Activity activity) {
        return activity.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(KEY, "");
    }
}
