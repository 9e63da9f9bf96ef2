/*
 * Mutable holder for ARGB pixels with their width and height; setPixels keeps the given array by
 * reference, not a copy.
 */
package com.velvitra.frame;

public class ArgbImage {
	private int[] pixels;
	private int width;
	private int height;

	public int[] getPixels() {
		return pixels;
	}

	public void setPixels(int[] pixels) {
		this.pixels = pixels;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

}
