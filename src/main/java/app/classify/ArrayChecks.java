/*
 * Tells whether a double array has no values, treating null as empty.
 */
package app.classify;

public class ArrayChecks {

    public static boolean isEmpty(double[] array) {
        return array == null || array.length == 0;
    }
}
