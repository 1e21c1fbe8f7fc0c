// Stand-in for the Brightcove player SDK's Event.
package com.brightcove.player.event;

public class Event {
}
