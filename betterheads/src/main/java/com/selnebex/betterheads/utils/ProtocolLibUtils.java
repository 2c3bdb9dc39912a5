package com.selnebex.betterheads.utils;

import com.comphenix.protocol.PacketType;

public class ProtocolLibUtils {

	/**
	 * Which packet carries action bars on this server: 2 the action bar packet, 1 the title packet,
	 * 0 the chat packet, -1 none of them.
	 */
	public static int getProtocolActionBarMethod() {
		// Newest packet first, so a server supporting several gets the highest number.
		if(PacketType.Play.Server.SET_ACTION_BAR_TEXT.isSupported()) {
			return 2;
		}
		if(PacketType.Play.Server.TITLE.isSupported()) {
			return 1;
		}
		return PacketType.Play.Server.CHAT.isSupported() ? 0 : -1;
	}
}
