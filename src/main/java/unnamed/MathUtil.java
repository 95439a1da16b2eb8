package unnamed;

/**
 * The maths that CLDC 1.1 lacks: exp, log, pow, asin, acos, atan and erf, with a few small
 * helpers of the fits. All results are doubles; a value outside a function's domain gives NaN.
 */
public final class MathUtil {
    public static final double LN2 = 0.6931471805599453;

    private MathUtil() {
    }

    /** e^x, by x = k*ln2 + r with |r| <= ln2/2 and the series of e^r. */
    public static double exp(double x) {
	if (x != x) {
	    return Double.NaN;
	}
	if (x > 709.782712893384) {
	    return Double.POSITIVE_INFINITY;
	}
	if (x < -745.2) {
	    return 0;
	}
	int k = (int) Math.floor(x / LN2 + 0.5);
	double r = (x - k * 6.93147180369123816490e-01) - k * 1.90821492927058770002e-10;
	double term = 1, sum = 1;
	for (int n = 1; n < 30 && Math.abs(term) > 1e-17 * sum; n++) {
	    term *= r / n;
	    sum += term;
	}
	return scale(sum, k);
    }

    // sum * 2^k, in steps that keep each factor a normal double
    private static double scale(double sum, int k) {
	while (k > 1000) {
	    sum *= Double.longBitsToDouble((long) (1000 + 1023) << 52);
	    k -= 1000;
	}
	while (k < -1000) {
	    sum *= Double.longBitsToDouble((long) (-1000 + 1023) << 52);
	    k += 1000;
	}
	return sum * Double.longBitsToDouble((long) (k + 1023) << 52);
    }

    /** The natural logarithm, by x = m * 2^e with m near 1 and ln m = 2 atanh((m-1)/(m+1)). */
    public static double log(double x) {
	if (x != x || x < 0) {
	    return Double.NaN;
	}
	if (x == 0) {
	    return Double.NEGATIVE_INFINITY;
	}
	if (x == Double.POSITIVE_INFINITY) {
	    return x;
	}
	int e = 0;
	if (x < Double.MIN_VALUE * 4503599627370496.0) { // subnormal: make it normal first
	    x *= 4503599627370496.0;
	    e = -52;
	}
	long bits = Double.doubleToLongBits(x);
	e += (int) ((bits >> 52) & 0x7ff) - 1023;
	double m = Double.longBitsToDouble((bits & 0x000fffffffffffffL) | 0x3ff0000000000000L);
	if (m > 1.4142135623730951) {
	    m /= 2;
	    e++;
	}
	double s = (m - 1) / (m + 1), s2 = s * s, term = s, sum = 0;
	for (int n = 1; n < 80 && Math.abs(term) > 1e-18; n += 2) {
	    sum += term / n;
	    term *= s2;
	}
	return 2 * sum + e * LN2;
    }

    /** The natural logarithm under the calculator's name. */
    public static double ln(double x) {
	return log(x);
    }

    public static double log10(double x) {
	return log(x) / 2.302585092994046;
    }

    /**
     * x^y. A whole exponent is exact by repeated squaring and keeps the sign of a negative base;
     * a negative base with a fractional exponent gives NaN; 0^0 = 1 and 0 to a negative power is
     * infinite.
     */
    public static double pow(double x, double y) {
	if (y == 0) {
	    return 1;
	}
	if (x != x || y != y) {
	    return Double.NaN;
	}
	boolean whole = y == Math.floor(y) && Math.abs(y) < 9e15;
	boolean odd = whole && Math.abs(y % 2) == 1;
	if (x == 0) {
	    if (y > 0) {
		return odd ? x : 0;
	    }
	    return odd && 1 / x < 0 ? Double.NEGATIVE_INFINITY : Double.POSITIVE_INFINITY;
	}
	if (whole && Math.abs(y) <= 1024) {
	    long n = (long) Math.abs(y);
	    double result = 1, b = x;
	    while (n > 0) {
		if ((n & 1) != 0) {
		    result *= b;
		}
		b *= b;
		n >>= 1;
	    }
	    return y < 0 ? 1 / result : result;
	}
	if (x < 0) {
	    if (!whole) {
		return Double.NaN;
	    }
	    double r = exp(y * log(-x));
	    return odd ? -r : r;
	}
	return exp(y * log(x));
    }

    /** The arc tangent in radians: two halvings of the angle, then its series. */
    public static double atan(double x) {
	if (x != x) {
	    return x;
	}
	if (x == Double.POSITIVE_INFINITY) {
	    return Math.PI / 2;
	}
	if (x == Double.NEGATIVE_INFINITY) {
	    return -Math.PI / 2;
	}
	if (Math.abs(x) > 1) {
	    return (x > 0 ? Math.PI / 2 : -Math.PI / 2) - atan(1 / x);
	}
	x = x / (1 + Math.sqrt(1 + x * x));
	x = x / (1 + Math.sqrt(1 + x * x));
	double x2 = x * x, term = x, sum = 0;
	for (int n = 1; n < 80 && Math.abs(term) > 1e-18; n += 2) {
	    sum += term / n;
	    term *= -x2;
	}
	return 4 * sum;
    }

    public static double asin(double x) {
	if (!(Math.abs(x) <= 1)) {
	    return Double.NaN;
	}
	if (Math.abs(x) == 1) {
	    return x * Math.PI / 2;
	}
	return atan(x / Math.sqrt(1 - x * x));
    }

    public static double acos(double x) {
	if (!(Math.abs(x) <= 1)) {
	    return Double.NaN;
	}
	if (x == -1) {
	    return Math.PI;
	}
	return 2 * atan(Math.sqrt((1 - x) / (1 + x)));
    }

    /** The error function, by its series of positive terms times e^-x^2; 1 past |x| = 6. */
    public static double erf(double x) {
	if (x != x) {
	    return x;
	}
	if (Math.abs(x) > 6) {
	    return x > 0 ? 1 : -1;
	}
	double x2 = x * x, term = x, sum = x;
	for (int n = 1; n < 500 && Math.abs(term) > 1e-17 * Math.abs(sum); n++) {
	    term *= 2 * x2 / (2 * n + 1);
	    sum += term;
	}
	return 2 / Math.sqrt(Math.PI) * exp(-x2) * sum;
    }

    public static double square(double x) {
	return x * x;
    }

    /** -1, 0 or 1 after the sign of x. */
    public static double sign(double x) {
	return x > 0 ? 1 : x < 0 ? -1 : 0;
    }

    /** The power fit's transform of its data: the natural logarithm. */
    public static double transform(double x) {
	return log(x);
    }

    /** The inverse of transform, for the coefficient a of y = a*x^b. */
    public static double inverseTransform(double x) {
	return exp(x);
    }
}
