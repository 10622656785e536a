/*
 * Maps ad-tuning rows onto AdGlobalData according to their staticKey. onParseEnd runs the same two
 * checks as WebParseExtend.
 */
package com.yk.parse;

import android.content.Context;

import com.yk.ad.AdHelperFactory;
import com.yk.data.AdGlobalData;
import com.yk.util.MoneyUtil;

import org.json.JSONObject;

public class WebParseExtendDefault implements IWebParseExtend {

    @Override
    public void parseDetail(Context context, JSONObject jsonObject) {
        try {
            String staticKey = jsonObject.getString("staticKey");
            // Unknown keys fall through. Any exception, such as a missing staticValue, skips only
            // this row.
            switch (staticKey) {
                case "transferMaxAdRate01": {
                    // The value is read as a double and then cast, which truncates it: 37.9
                    // becomes 37.
                    int value = (int) jsonObject.getDouble("staticValue");
                    AdGlobalData.setMaxRewardRate(value);
                    break;
                }
                case "ControlAdflyWebAdTime": {
                    double value = jsonObject.getDouble("staticValue");
                    // The value is in minutes, so 1.5 gives 1.5 × 60 × 1000 = 90000 ms.
                    long loopH5AdTimeMs = (long) (value * 60 * 1000);
                    AdGlobalData.setLoopH5AdTimeMillis(loopH5AdTimeMs);
                    break;
                }
                case "ControlAdflyWebAdUrl": {
                    // Stored exactly as given; AdGlobalData does not check the URL.
                    AdGlobalData.setCustomH5AdUrl(jsonObject.getString("staticValue"));
                    break;
                }
                case "ControlAdflyWebAdCountry": {
                    // Takes a comma-separated list; for example, "us, br" adds US and BR to the
                    // existing set.
                    AdGlobalData.setCustomH5AdCountries(jsonObject.getString("staticValue"));
                    break;
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onParseEnd(Context context) {
        MoneyUtil.checkOpenSettingValid();
        AdHelperFactory.checkAndDelayRunH5Ad();
    }
}
