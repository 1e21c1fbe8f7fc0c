// Stand-in for Firebase Remote Config's ConfigFetchHandler (h = its metadata client).
package com.google.firebase.remoteconfig.internal;

public class ConfigFetchHandler {
    public final ConfigMetadataClient h;

    public ConfigFetchHandler(ConfigMetadataClient metadataClient) { h = metadataClient; }
}
