package com.microblink.blinkid.secured;

public final class DigitSequenceUtil {
	/*
	 * Sequence of digits is [1..9]
	 */
	public static final int[] digits = { 1, 2, 3, 4, 5, 6, 7, 8, 9 };

	/**
	 * Creates a copy of digit sequence.
	 * @param count number of digits to copy
	 * @return a copy of digit sequence
	 */
	public static int[] copyDigits(int count) {
		// count must be 0..9. A negative count throws NegativeArraySizeException, and anything
		// above 9 throws IndexOutOfBoundsException.
		final int[] result = new int[count];
		System.arraycopy(digits, 0, result, 0, count);
		return result;
	}
}
