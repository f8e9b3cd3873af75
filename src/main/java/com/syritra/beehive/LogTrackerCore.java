package com.syritra.beehive;

import com.aliyun.sls.android.sdk.LOGClient;

/**
 * A tracker that sends through an Aliyun log client, which other loggers may share.
 */
public interface LogTrackerCore extends TrackerCore {

    LOGClient getLogClient();
}
