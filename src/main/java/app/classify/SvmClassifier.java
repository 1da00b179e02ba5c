/*
 * Turns one-vs-one SVM decision values into class weights. Each pair's decision function gives a
 * pairwise probability through a logistic curve. Those probabilities are coupled into one score
 * per class and scaled to sum to 1. The same weights array is returned on every call, so a later
 * call overwrites earlier results.
 */
package app.classify;

public class SvmClassifier extends Classifier {
    private int size = ModelConfig.classCount;
    private double[][] affinity;
    private double[] weights;

    public SvmClassifier() {
        super();

        affinity = new double[size][size];
        weights = new double[size];
    }

    @Override
    public void reset() {

    }

    @Override
    public double[] computeWeights(double[] data) {
        int index;
        double val;

        for (int i = 0; i < size - 1; i++) {
            for (int j = i + 1; j < size; j++) {
                // Maps pair (i, j) with i < j to a flat index; for size 3, pairs (0,1), (0,2) and
                // (1,2) give 0, 1 and 2, matching the three rows of pairVectors and pairBiases.
                index = i * size + j - (i + 2) * (i + 1) / 2;
                val = VectorMath.dot(data, pairVectors[index]) + pairBiases[index];

                if (val > 100) {
                    val = 100;
                }
                if (val < -100) {
                    val = -100;
                }

                // After negation, affinity[i][j] equals 1/(1+e^-d) for decision value d, and
                // affinity[j][i] is its complement, so each pair's two entries sum to 1. With
                // sigmoid at 1 the division leaves val unchanged.
                val = -val;

                double sigmoid = 1;

                // P_ij
                affinity[i][j] = 1.0 / (1 + Math.exp(val / sigmoid));
                // P_ji
                affinity[j][i] = 1.0 / (1 + Math.exp(-val / sigmoid));
            }
        }

        double sum = 0;

        for (int i = 0; i < size; i++) {
            // Example: if every decision value is 0, each affinity is 0.5, so for 3 classes the
            // sum is 4. Subtracting 1 gives r = 1/3 for each class, and normalizing keeps 1/3.
            weights[i] = 0.0;

            for (int j = 0; j < size; j++) {
                if (i != j) {
                    weights[i] += 1 / affinity[i][j];
                }
            }

            // r
            weights[i] = 1 / (weights[i] - (size - 2));
            sum += weights[i];
        }

        // normalization
        for (int i = 0; i < size; i++) {
            weights[i] /= sum;
        }

        return weights;
    }

    @Override
    public double[] computeMatrixWeights(double[][] data) {
        return MatrixWeights.compute(data);
    }

    @Override
    public void release() {

    }

    @Override
    public void stop() {

    }

    @Override
    public String getName() {
        return "SVM";
    }

    // Weight vector and bias of each pairwise decision function
    public static double[][] pairVectors = new double[3][141];
    public static double[] pairBiases = new double[3];
}
