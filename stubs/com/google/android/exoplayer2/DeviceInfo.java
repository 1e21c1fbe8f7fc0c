// Stand-in for ExoPlayer 2's DeviceInfo.
package com.google.android.exoplayer2;

public class DeviceInfo {
}
