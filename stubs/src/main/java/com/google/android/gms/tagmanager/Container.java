// Stand-in for Google Tag Manager's Container: the values of a container in the JSON form the app
// bundles, {"containerId": "...", "values": {"key": "value"}}.
package com.google.android.gms.tagmanager;

import org.json.JSONException;
import org.json.JSONObject;

public class Container {

    private final String containerId;
    private final JSONObject values;

    Container(String containerId, String json) throws JSONException {
        this.containerId = containerId;
        this.values = new JSONObject(json).optJSONObject("values");
    }

    public String getContainerId() {
        return containerId;
    }

    /** An unknown key gives "", as a missing value does. */
    public String getString(String key) {
        return values == null ? "" : values.optString(key);
    }
}
