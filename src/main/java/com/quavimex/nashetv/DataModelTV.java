package com.quavimex.nashetv;

import java.io.Serializable;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serializable, so instances can be put into Intent extras or a Bundle.
 */
public class DataModelTV implements Serializable {

    String id_ex;
    String name;
    String icon;
    String stream;

    public DataModelTV(JSONObject json) {

        // Keys are read in order. A missing key throws and is logged, leaving that field and
        // all later ones null.
        try {
            this.id_ex = json.getString("id_ex");
            this.name = json.getString("name");
            this.icon = json.getString("icon");
            this.stream = json.getString("stream");

        } catch (JSONException e) {
            Log.e("LOG1", "Channel not read: " + e.getMessage());
        }

    }

    public String getIcon() {
        return icon;
    }

    public String getId_ex() {
        return id_ex;
    }

    public String getName() {
        return name;
    }

    public String getStream() {
        return stream;
    }
}
