/*
 * Defines the contract Beehive uses to deliver data: init once with a context, then login payloads
 * and event maps as key-value pairs.
 */
package com.syritra.beehive;

import android.content.Context;

import java.util.Map;

public interface TrackerCore {

    void init(Context context);

    void login(String user_id, Map<String, Object> properties);

    void track(String name, Map<String, Object> properties);
}
