package com.wellaren.helper;

import android.graphics.Color;

public final class ColorUtils {
	// White on a dark colour, black on a light one, by the colour's perceived brightness
	public static int getContrastColor(int color) {
		int brightness = (Color.red(color) * 299 + Color.green(color) * 587 + Color.blue(color) * 114) / 1000;
		return brightness < 128 ? Color.WHITE : Color.BLACK;
	}
}
