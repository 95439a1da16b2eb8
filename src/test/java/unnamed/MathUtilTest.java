/*
 * Compares MathUtil's exp, log, pow, inverse trigonometry, erf and sign with java.lang.Math or
 * fixed values, including overflowing, zero, negative and out-of-domain inputs.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MathUtilTest {
    private static void near(double expected, double actual) {
	// The tolerance is relative 1e-14 plus 1e-15 absolute, so expected zeros such as log(1) or
	// asin(0) still pass; near(2, ...) allows 2.1e-14.
	assertEquals(expected, actual, Math.abs(expected) * 1e-14 + 1e-15);
    }

    @Test
    public void expAndLogAgreeWithKnownValues() {
	// The ends -700 and 700 lie near the limits of exp in double, and 2.302585092994046 is ln 10.
	double[] xs = {-700, -20, -1, -1e-9, 0, 0.5, 1, 2.302585092994046, 88.7, 700};
	for (int i = 0; i < xs.length; i++) {
	    near(Math.exp(xs[i]), MathUtil.exp(xs[i]));
	}
	// 1e-310 is a subnormal double.
	double[] ys = {1e-310, 1e-20, 0.3, 1, 1.4142135623730951, 2, 10, 123456.789, 1e300};
	for (int i = 0; i < ys.length; i++) {
	    near(Math.log(ys[i]), MathUtil.log(ys[i]));
	}
	near(2, MathUtil.log10(100));
	assertEquals(0, MathUtil.exp(Double.NEGATIVE_INFINITY), 0);
	// 710 is past the largest argument whose exp fits in a double, so the result overflows to
	// infinity.
	assertEquals(Double.POSITIVE_INFINITY, MathUtil.exp(710), 0);
	assertEquals(Double.NEGATIVE_INFINITY, MathUtil.log(0), 0);
	assertTrue(Double.isNaN(MathUtil.log(-1)));
    }

    @Test
    public void powHandlesSignsZerosAndLargeArguments() {
	assertEquals(1024, MathUtil.pow(2, 10), 0);
	assertEquals(-8, MathUtil.pow(-2, 3), 0);
	assertEquals(16, MathUtil.pow(-2, 4), 0);
	assertEquals(0.25, MathUtil.pow(2, -2), 0);
	assertEquals(1, MathUtil.pow(0, 0), 0);
	assertEquals(Double.POSITIVE_INFINITY, MathUtil.pow(0, -1), 0);
	// 1.0/3 is not an integer exponent, so a negative base gives NaN.
	assertTrue(Double.isNaN(MathUtil.pow(-8, 1.0 / 3)));
	near(Math.pow(3.2, 1.5), MathUtil.pow(3.2, 1.5));
	// This uses a relative tolerance of 1e-12, looser than near, for a very large power.
	assertEquals(Math.pow(171.5, 165.5), MathUtil.pow(171.5, 165.5), Math.pow(171.5, 165.5) * 1e-12);
    }

    @Test
    public void inverseTrigonometryInRadians() {
	double[] xs = {-1, -0.7, -0.2, 0, 1e-8, 0.5, 0.99, 1};
	for (int i = 0; i < xs.length; i++) {
	    near(Math.asin(xs[i]), MathUtil.asin(xs[i]));
	    near(Math.acos(xs[i]), MathUtil.acos(xs[i]));
	    near(Math.atan(xs[i] * 50), MathUtil.atan(xs[i] * 50));
	}
	assertTrue(Double.isNaN(MathUtil.asin(1.5)));
	assertTrue(Double.isNaN(MathUtil.acos(-1.01)));
	near(Math.PI / 2, MathUtil.atan(Double.POSITIVE_INFINITY));
    }

    @Test
    public void errorFunctionAndSign() {
	assertEquals(0, MathUtil.erf(0), 0);
	near(0.8427007929497149, MathUtil.erf(1));
	near(-0.9953222650189527, MathUtil.erf(-2));
	assertEquals(1, MathUtil.erf(6), 1e-14);
	assertEquals(1, MathUtil.erf(30), 0);
	assertEquals(-1, MathUtil.sign(-3), 0);
	assertEquals(0, MathUtil.sign(0), 0);
    }
}
