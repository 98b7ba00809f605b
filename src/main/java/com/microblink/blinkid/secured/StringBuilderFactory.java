package com.microblink.blinkid.secured;

public final class StringBuilderFactory {
	/**
	 * Creates string builder from given string.
	 * @param holder string from which {@link StringBuilder} is created
	 * @return newly create {@link StringBuilder} whose content is equal to given String
	 */
	public static StringBuilder createBuilder(String holder) {
		// A null holder gives a builder holding the text "null", as StringBuilder.append does.
		return new StringBuilder().append(holder);
	}
}
