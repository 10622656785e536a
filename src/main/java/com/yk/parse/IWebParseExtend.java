/*
 * Handles one config row, with a hook for when parsing finishes.
 */
package com.yk.parse;

import android.content.Context;

import org.json.JSONObject;

public interface IWebParseExtend {
    void parseDetail(Context context,JSONObject jsonObject);
    void onParseEnd(Context context);
}
