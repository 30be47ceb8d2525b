package com.zentetor.thermalsdk.androidsdk.live.discovery.ble;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.ArrayDeque;

/**
 * Average of the last windowSize values added.
 */
final class MovingAverage {

    private final int windowSize;
    private final ArrayDeque<BigDecimal> window = new ArrayDeque<>();
    private BigDecimal sum = BigDecimal.ZERO;

    MovingAverage(final int windowSize) {
        this.windowSize = windowSize;
    }

    void add(final BigDecimal value) {
        window.addLast(value);
        sum = sum.add(value);
        if (window.size() > windowSize) {
            sum = sum.subtract(window.removeFirst());
        }
    }

    /**
     * @return the average of the values in the window, zero while it is empty
     */
    BigDecimal getAverage() {
        if (window.isEmpty()) {
            return BigDecimal.ZERO;
        }
        return sum.divide(BigDecimal.valueOf(window.size()), MathContext.DECIMAL64);
    }
}
