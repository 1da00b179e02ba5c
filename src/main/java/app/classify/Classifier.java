package app.classify;

/**
 * A classifier of feature vectors into ModelConfig.classCount classes: each call gives one weight
 * per class.
 */
public abstract class Classifier {

    public abstract void reset();

    public abstract double[] computeWeights(double[] data);

    public abstract double[] computeMatrixWeights(double[][] data);

    public abstract void release();

    public abstract void stop();

    public abstract String getName();
}
