/*
 * Parses the server response in three steps. err_code decides whether to continue, config.enable
 * goes to MoneyUtil, and each row of data's game-code array and then of its "tongyong" array is
 * handed to every extension in list order. The game rows are also kept as text in
 * AdGlobalData.gameConfigJson. The factory's parser reference is cleared at the end, whether
 * parsing succeeded or not.
 */
package com.yk.parse;

import android.content.Context;
import android.util.Log;

import com.yk.ad.AdHelperFactory;
import com.yk.data.AdGlobalData;
import com.yk.unity.R;
import com.yk.util.MoneyUtil;
import com.yk.util.Util;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebParseDefault implements IWebParse {
    @Override
    public void parse(Context context, String json, List<IWebParseExtend> dataConfigExtend) {
        Util.logInfo("initServerData get: " + json);
        try {
            JSONObject jsonObject = new JSONObject(json);
            // Only a positive code counts as an error, so zero or a negative code continues. A
            // missing err_code throws and skips everything below.
            int err_code = jsonObject.getInt("err_code");
            if (err_code > 0) {
                Util.logError("parse server data error: " + jsonObject.getString("err_msg"));
            } else {
                JSONObject resultObject = jsonObject.getJSONObject("result");

                JSONObject configObject = resultObject.getJSONObject("config");
                // This has its own try block so that a missing enable field does not stop the data
                // rows from being processed.
                try {
                    int enable = configObject.getInt("enable");
                    MoneyUtil.setOpenSetting(context, enable);
                    Util.logInfo("set open setting: " + enable);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                Object dataObject = resultObject.get("data");
                // Rows are dispatched only when there is at least one extension and data is an
                // object rather than an array.
                if (dataConfigExtend != null && dataConfigExtend.size() > 0) {
                    if (dataObject instanceof JSONObject) {
                        JSONObject dataJSONObject = (JSONObject) dataObject;
                        // The key comes from the game_code string resource.
                        String game_code = context.getString(R.string.game_code);
                        if(dataJSONObject.has(game_code)){
                            JSONArray gameRows = dataJSONObject.getJSONArray(game_code);
                            AdGlobalData.gameConfigJson = "{serverConfig:" +gameRows.toString() +"}";
                            Log.e("-------for---","gameConfigJson:"+AdGlobalData.gameConfigJson);

                            // Example: data
                            // {"<code>":[{"staticKey":"adsCountLimit","staticValue":5}]} hands
                            // that row to each extension, and WebParseExtend then sets the limit
                            // to 5.
                            for (int j = 0; j < gameRows.length(); j++) {
                                JSONObject gameRow = gameRows.getJSONObject(j);
                                for (IWebParseExtend item : dataConfigExtend) {
                                    item.parseDetail(context, gameRow);
                                }
                            }
                        }
                        if(dataJSONObject.has("tongyong")){
                            JSONArray commonRows = dataJSONObject.getJSONArray("tongyong");
                                for (int j = 0; j < commonRows.length(); j++) {
                                    JSONObject commonRow = commonRows.getJSONObject(j);
                                    for (IWebParseExtend item : dataConfigExtend) {
                                        item.parseDetail(context, commonRow);
                                    }
                                }
                        }

                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            // Runs after success and after a JSONException alike, and drops this parser from
            // AdHelperFactory.
            AdHelperFactory.setWebParse(null);
        }
    }
}
