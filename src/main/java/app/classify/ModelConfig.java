package app.classify;

/**
 * Shape of the classification model.
 */
public class ModelConfig {
    /** Number of classes the model tells apart. */
    public static int classCount = 3;
}
