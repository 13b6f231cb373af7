package com.quavonex.gamelib;

import java.awt.geom.QuadCurve2D;

public final class Collision {
    public boolean contains(double a, double b, double x, double y, double width, double height) {
        // The rectangle includes its left and top edges but excludes its right and bottom edges.
        return a >= x && b >= y && a < x + width && b < y + height;
    }

    /**
     * Determines whether a quadratic curve crosses the horizontal line at
     * the given y at an x between xmin and xmax.
     *
     * @param v     A scratch double[] of length 3.
     * @param p0    The y of the curve's start point.
     * @param p1    The y of the curve's control point.
     * @param p2    The y of the curve's end point.
     * @param y     The y of the horizontal line.
     * @param x0    The x of the curve's start point.
     * @param x1    The x of the curve's control point.
     * @param x2    The x of the curve's end point.
     * @param xmin  The lower bound of the x range.
     * @param xmax  The upper bound of the x range.
     * @return      Whether the curve crosses the line within the range.
     */
    public static boolean intersectsCurve(double[] v, double p0, double p1,
                                          double p2, double y, double x0,
                                          double x1, double x2,
                                          double xmin, double xmax) {
        // These are the coefficients of the Bezier y(t) - y as a polynomial in t, in the order
        // solveQuadratic expects.
        v[2] = p0 - 2 * p1 + p2;
        v[1] = 2 * p1 - 2 * p0;
        v[0] = p0 - y;
        double xval;
        // solveQuadratic writes the roots back into v and returns their count; only roots with t
        // in [0,1] lie on the curve.
        switch (QuadCurve2D.solveQuadratic(v)) {
            case 1:
                // The line is crossed only if the curve's x at that t falls within xmin to xmax
                // inclusive.
                return (v[0] >= 0.
                        && v[0] <= 1.
                        && (xval = quadBezier(x0, x1, x2, v[0])) >= xmin
                        && xval <= xmax);
            case 2:
                return ((v[0] >= 0.
                         && v[0] <= 1.
                         && (xval = quadBezier(x0, x1, x2, v[0])) >= xmin
                         && xval <= xmax)
                        || (v[1] >= 0.
                            && v[1] <= 1.
                            && (xval = quadBezier(x0, x1, x2, v[1])) >= xmin
                            && xval <= xmax));
            default:
                return false;
        }
    }

    private static double quadBezier(double p0, double p1, double p2, double t) {
        // At t = 0.5 this gives 0.25*p0 + 0.5*p1 + 0.25*p2.
        return p0 * (1 - t) * (1 - t) + 2 * p1 * t * (1 - t) + p2 * t * t;
    }
}
