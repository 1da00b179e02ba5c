/*
 * Decides whether a sequence of 3-component samples turns direction. Rows 0–2 of data hold the
 * components and the length of row 3 gives the sample count. detect measures three overlapping
 * spans with computeAngle and returns true when any angle exceeds 0.6 radians.
 */
package app.classify;

import java.util.Arrays;

public class AngleDetector {
    /**
     * Scratch sums shared by every computeAngle call; they are zeroed at the start of each call,
     * so no span's totals carry into the next.
     */
    private double[] leftMean;
    private double[] rangeMean;

    public AngleDetector() {
        leftMean = new double[3];
        rangeMean = new double[3];

        Arrays.fill(leftMean, 0);
        Arrays.fill(rangeMean, 0);
    }

    // Angle between the mean of the first half of the range and the mean of the whole range
    private double computeAngle(double[][] data, int start, int end) {
        Arrays.fill(leftMean, 0);
        Arrays.fill(rangeMean, 0);
        // Example: for start 0 and end 4, mean is 2, so leftMean averages points 0–1 and rangeMean
        // averages points 0–3.
        int mean = (start + end) / 2;
        int leftRange = mean - start;
        int range = end - start;

        for (int i = start; i < end; ++i) {
            for (int j = 0; j < 3; ++j) {
                if (i < mean) leftMean[j] += data[j + 0][i];
                rangeMean[j] += data[j + 0][i];
            }
        }
        for (int i = 0; i < 3; ++i) {
            leftMean[i] /= leftRange;
            rangeMean[i] /= range;
        }

        return Math.acos(VectorMath.dot(leftMean, rangeMean) / (VectorMath.norm(leftMean) * VectorMath.norm(rangeMean)));
    }

    public boolean detect(double[][] data) {
        if (data == null) {
            return false;
        }
        if (ArrayChecks.isEmpty(data[3])) {
            return false;
        }

        int framePoints = data[3].length;
        int mean = framePoints / 2;

        double angleLeft =  computeAngle(data, 0, mean + 0);
        double angleRight = computeAngle(data, mean, framePoints);
        // For 8 points, the left span is 0–3, the right span is 4–7 and the middle span is 2–5.
        // The middle span catches a turn that straddles the halves.
        double angleMiddle = computeAngle(data, framePoints / 4, framePoints * 3 / 4);

        if ((angleLeft > 0.6) || (angleRight > 0.6) ||(angleMiddle > 0.6)) {
            return true;
        }
        return false;
    }
}
