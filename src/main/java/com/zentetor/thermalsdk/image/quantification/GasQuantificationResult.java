package com.zentetor.thermalsdk.image.quantification;

/**
 * Result of a gas quantification.
 */
public final class GasQuantificationResult {
	/**
	 * Created by native code only.
	 */
	private GasQuantificationResult() {
	}
}
