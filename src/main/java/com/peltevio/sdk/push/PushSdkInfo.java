/*
 * Fixed PushConfig that pairs a caller-supplied key with constant id, channel and version values;
 * PushSdk.init creates it and PushSdk.getConfig returns it.
 */
package com.peltevio.sdk.push;

import unnamed.PushConfig;

final class PushSdkInfo implements PushConfig {

    final int id = 100242;
    final int channel = 30650;
    final String key;
    final int version = 250;

    PushSdkInfo(String key) {
        this.key = key;
    }

    @Override
    public final int getId() {
        return id;
    }

    @Override
    public final int getChannel() {
        return channel;
    }

    @Override
    public final String getKey() {
        return key;
    }

    @Override
    public final int getVersion() {
        return version;
    }
}
