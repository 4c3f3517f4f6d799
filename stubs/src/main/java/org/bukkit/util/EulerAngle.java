// Stand-in for the Bukkit API's org.bukkit.util.EulerAngle (host stand-in, see README).
package org.bukkit.util;

/**
 * Holds three immutable angles but lacks Bukkit's ZERO, add, subtract and set methods.
 */
public class EulerAngle {
    private final double x;
    private final double y;
    private final double z;

    public EulerAngle(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof EulerAngle && ((EulerAngle) o).x == x && ((EulerAngle) o).y == y && ((EulerAngle) o).z == z;
    }

    @Override
    public int hashCode() {
        return Double.hashCode(x) * 31 * 31 + Double.hashCode(y) * 31 + Double.hashCode(z);
    }
}
