package com.alsavel.flashlight.module.cooler;

import java.io.Serializable;

/**
 * Holds a mutable, serializable pair of double coordinates with in-place negate and offset,
 * equality by exact value and a matching hash code.
 */
public class TemperatureSample implements Serializable {
    private static final long serialVersionUID = 1L;
    public double x;
    public double y;

    public TemperatureSample() {
    }

    public TemperatureSample(double x, double y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Copies both fields from the given sample; a null argument throws NullPointerException.
     */
    public TemperatureSample(TemperatureSample p) {
        this.x = p.x;
        this.y = p.y;
    }

    public void set(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public final void negate() {
        this.x = -this.x;
        this.y = -this.y;
    }

    /**
     * Shifts in place; e.g. (2, 3) offset by (1, -5) becomes (3, -2).
     */
    public final void offset(double dx, double dy) {
        this.x += dx;
        this.y += dy;
    }

    /**
     * Compares with ==, so 0.0 matches -0.0, while a NaN coordinate never matches, even against
     * itself.
     */
    public final boolean equals(double x, double y) {
        return this.x == x && this.y == y;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof TemperatureSample) {
            TemperatureSample p = (TemperatureSample) o;
            return this.x == p.x && this.y == p.y;
        } else {
            return false;
        }
    }

    /**
     * Built from the values, as equals is; adding 0.0 turns -0.0 into 0.0, which equals matches.
     */
    @Override
    public int hashCode() {
        return 31 * Double.hashCode(this.x + 0.0) + Double.hashCode(this.y + 0.0);
    }

    @Override
    public String toString() {
        return "Point(" + this.x + ", " + this.y + ")";
    }
}
