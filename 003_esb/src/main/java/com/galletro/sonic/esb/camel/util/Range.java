package com.galletro.sonic.esb.camel.util;

/**
 * An inclusive range of integers, such as a range of HTTP status codes.
 */
public class Range {

    private final Integer low;
    private final Integer high;

    public Range(Integer low, Integer high) {
        this.low = low;
        this.high = high;
    }

    /** True when the value lies between the bounds, both included */
    public boolean contains(Integer value) {
        return value != null && value >= low && value <= high;
    }
}
