/*
 * Null-safe check that a string array has no elements.
 */
package app.util.log;

public class ArrayUtils {
    public static boolean isEmpty(String[] inputArray) {
        return (inputArray == null || inputArray.length == 0);
    }
}
