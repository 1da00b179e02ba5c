package app.classify;

public class VectorMath {

    /**
     * Sum of the products over the shorter of the two vectors.
     */
    public static double dot(double[] a, double[] b) {
        double sum = 0;
        int n = Math.min(a.length, b.length);
        for (int i = 0; i < n; i++) {
            sum += a[i] * b[i];
        }
        return sum;
    }

    /**
     * Euclidean length.
     */
    public static double norm(double[] a) {
        return Math.sqrt(dot(a, a));
    }
}
