/*
 * Shared constant for the upper bound of a percentage, equal to 100.
 */
package util;

public interface PercentLimits {

    int MAX_PERCENT = (int) Math.pow(10, 2);
}
