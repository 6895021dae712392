/*
 * Holds shared string constants for the ad components: the SDK name, protocol version, placement
 * type, event names and container state names. Each value comes from StringDecoder.decode and is
 * computed once, when the class is first initialized.
 */
package com.calsavex.ads.ads.components;

import unnamed.StringDecoder;

public class MraidConstants {
    public static final String SDK_NAME = StringDecoder.decode("");
    public static final String MRAID_VERSION = StringDecoder.decode("");
    public static final String MRAID_PLACEMENT_TYPE = StringDecoder.decode("");
    public static final String MRAID_READY_EVENT = StringDecoder.decode("");
    public static final String NONMRAID_VIEWABILITY_POSITION_EVENT = StringDecoder.decode("");
    public static final String MRAID_ERROR_EVENT = StringDecoder.decode("");
    public static final String MRAID_SIZE_CHANGE_EVENT = StringDecoder.decode("");
    public static final String MRAID_VIEWABLE_CHANGE_EVENT = StringDecoder.decode("");
    public static final String MRAID_STATE_CHANGE_EVENT = StringDecoder.decode("");
    public static final String MRAID_EXPOSURE_CHANGE_EVENT = StringDecoder.decode("");
    /**
     * Container state names. close() and fallback() in MraidAdController set a container state
     * before closing, and getState() passes the current one to script.
     */
    public static final String MRAID_CONTAINER_DEFAULT_STATE = StringDecoder.decode("");
    public static final String MRAID_CONTAINER_LOADING_STATE = StringDecoder.decode("");
    public static final String MRAID_CONTAINER_EXPANDED_STATE = StringDecoder.decode("");
    public static final String MRAID_CONTAINER_RESIZED_STATE = StringDecoder.decode("");
    public static final String MRAID_CONTAINER_HIDDEN_STATE = StringDecoder.decode("");
}
