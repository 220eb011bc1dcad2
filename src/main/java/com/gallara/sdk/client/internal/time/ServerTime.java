/*
 * Wraps a server timestamp in milliseconds; nothing in this class sets it.
 */
package com.gallara.sdk.client.internal.time;

public class ServerTime {

	private long millisTime;

	public long getMillisTime() {
		return millisTime;
	}
}
