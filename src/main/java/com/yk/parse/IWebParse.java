/*
 * Parses a server config string and passes its rows to the given extensions.
 */
package com.yk.parse;

import android.content.Context;

import java.util.List;

public interface IWebParse {
    void parse(Context context, String json, List<IWebParseExtend> dataConfigExtend);
}
