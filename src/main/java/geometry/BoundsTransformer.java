package geometry;

/**
 * Transforms points by a column-major 4x4 matrix and widens bounds (x in 0..1, y in 2..3) to hold
 * them.
 */
public final class BoundsTransformer {
    private final boolean affine;
    private final double[] matrix;
    private final double[] bounds;

    public BoundsTransformer(boolean affine, double[] matrix, double[] bounds) {
        this.affine = affine;
        this.matrix = matrix;
        this.bounds = bounds;
    }

    public void addPoint(double x, double y) {
        double[] m = this.matrix;
        // Affine matrices skip the perspective divide, so w is 1.
        double w = this.affine ? 1.0 : m[3] * x + m[7] * y + m[15];
        // With the identity matrix, (2, 3) stays (2, 3); a w of 0 gives infinite or NaN bounds.
        double tx = (m[0] * x + m[4] * y + m[12]) / w;
        double ty = (m[1] * x + m[5] * y + m[13]) / w;
        // Bounds only widen, so they should start at the first point or at infinite extremes.
        this.bounds[0] = Math.min(this.bounds[0], tx);
        this.bounds[1] = Math.max(this.bounds[1], tx);
        this.bounds[2] = Math.min(this.bounds[2], ty);
        this.bounds[3] = Math.max(this.bounds[3], ty);
    }
}
