/*
 * Holds one image frame's bytes with its width, height, rotation count and timestamp, all fixed at
 * construction because the class has no setters.
 */
package com.gallara.sdk.matching;

import java.util.Arrays;

public class PhotoFrame {

	private byte[] frameData;
	private int width;
	private int height;
	private int rotations;
	private long frameTimestamp;

	public PhotoFrame(byte[] data, int width, int height, int rotations, long frameTimestamp) {
		// Copies the input so later changes to the caller's array do not alter this frame; a null
		// array throws NullPointerException here. getFrameData still returns the internal array
		// itself.
		this.frameData = Arrays.copyOf(data, data.length);
		this.width = width;
		this.height = height;
		this.rotations = rotations;
		this.frameTimestamp = frameTimestamp;
	}

	public byte[] getFrameData() {
		return frameData;
	}

	public int getHeight() {
		return height;
	}

	public int getRotations() {
		return rotations;
	}

	public int getWidth() {
		return width;
	}

	public long getFrameTimestamp() {
		return frameTimestamp;
	}
}
