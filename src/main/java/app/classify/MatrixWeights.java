package app.classify;

public class MatrixWeights {

    /**
     * One weight per row: its share of the summed row lengths, so the weights add up to 1. All-zero
     * rows share equally; an empty matrix gives an empty array.
     */
    public static double[] compute(double[][] data) {
        double[] weights = new double[data == null ? 0 : data.length];
        double sum = 0;
        for (int i = 0; i < weights.length; i++) {
            weights[i] = ArrayChecks.isEmpty(data[i]) ? 0 : VectorMath.norm(data[i]);
            sum += weights[i];
        }
        for (int i = 0; i < weights.length; i++) {
            weights[i] = sum > 0 ? weights[i] / sum : 1.0 / weights.length;
        }
        return weights;
    }
}
