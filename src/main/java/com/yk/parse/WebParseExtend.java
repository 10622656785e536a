/*
 * Applies the adsCountLimit row to AdGlobalData. At the end of parsing it rechecks the open
 * setting and then schedules the H5 ad.
 */
package com.yk.parse;

import android.content.Context;
import android.util.Log;

import com.yk.ad.AdHelperFactory;
import com.yk.data.AdGlobalData;
import com.yk.util.MoneyUtil;

import org.json.JSONObject;

public class WebParseExtend implements IWebParseExtend {

    @Override
    public void parseDetail(Context context, JSONObject jsonObject) {
        try {
            String staticKey = jsonObject.getString("staticKey");
            Log.e("-----","parseDetail: "+staticKey);

            // Any other staticKey is ignored. A missing key or a bad value is caught below, and
            // only this row is skipped.
            switch (staticKey) {
                case "adsCountLimit": {
                    // getInt truncates a fractional value, so 5.7 gives 5.
                    int adsCountLimit = jsonObject.getInt("staticValue");
                    Log.d("-------","adsCountLimit: "+adsCountLimit);
                    AdGlobalData.setAdsCountLimit(adsCountLimit);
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
