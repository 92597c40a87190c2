/*
 * Stand-in for the aggregator host's channel settings (com.bzsuper.sdk): key to value.
 */
package com.bzsuper.sdk;

import java.util.HashMap;
import java.util.Map;

public class SDKParams {

    private final Map<String, String> values = new HashMap<String, String>();

    public void put(String key, String value) {
        values.put(key, value);
    }

    public String getString(String key) {
        return values.get(key);
    }
}
