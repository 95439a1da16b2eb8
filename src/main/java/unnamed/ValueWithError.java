/*
 * Holds a number with its absolute error and carries the error through arithmetic; every
 * arithmetic method returns a new instance and leaves its operands unchanged. Sums and differences
 * combine two errors in quadrature, and products and quotients combine relative errors the same
 * way. Operations with a plain double scale or carry the error. The quadrature comes from the
 * private hypot helper, which every caller here invokes with a third argument of 0.
 */
package unnamed;

/**
 * A class for dealing with values and errors.
 * This class approximates the full rigorous treatment of error propagation
 * (i.e., full covariance approach) by ignoring the covariances
 * between different instances of ValueWithError.  It can lead to overestimates
 * of certain errors due to the ignored covariances.
 */
public final class ValueWithError  {
    /** central value */
    public double value = 0;
    /** total error */
    public double error = 0;
    
    public ValueWithError() {
	value = 0;
	error = 0;
    }
    
    public ValueWithError(double v, double e) {
	value = v;
	error = e;
    }
    
    /**
     * Changes this instance in place, unlike the arithmetic methods.
     */
    public  final void set(double v, double e) {
	value = v;
	error = e;
    }
    
    /** For debugging */
    public final String toString() {
	return value + ", error = " + error;
    }
    
    public final int hashCode() {
	long l1 = Double.doubleToLongBits(value);
	long l2 = Double.doubleToLongBits(error);
	return 7*((int)(l1 ^ l1 >>> 32)/10) + 3*((int)(l2 ^ l2 >>> 32)/10);
    }
    
    /**
     * Fills every slot with its own zero instance, so set on one element leaves the others alone;
     * a negative n throws NegativeArraySizeException.
     */
    public static ValueWithError[] createArray(int n) {
	ValueWithError[] v = new ValueWithError[n];
	for(int i = 0; i < n; i++) {
	    v[i] = ValueWithError.zero();
	}
	return v;
    }
    
    private static ValueWithError zero() {
	ValueWithError result = new ValueWithError();
	result.value = 0.0;
	result.error = 0.0;
	return result;
    }
    
    
    //
    // Copying, stuff (add, subtract, multiply, divide, ...)
    //
    
    public final ValueWithError copy() {
	ValueWithError result = new ValueWithError();
	result.value = value;
	result.error = error;
	return result;
    }
    
    public final ValueWithError add(ValueWithError other) {
	ValueWithError result = new ValueWithError();
	result.value = value + other.value;
	// Errors add in quadrature, so errors of 3 and 4 give 5.
	result.error = hypot(other.error,error,0);
	return result;
    }
    
    public final ValueWithError addScalar(double other){
	ValueWithError result = new ValueWithError();
	result.value = value + other;
	// A plain double carries no error, so the existing error is kept and only its sign is dropped.
	result.error = Math.abs(error);
	return result;
    }
    
    public final ValueWithError subtract(ValueWithError other) {
	ValueWithError result = new ValueWithError();
	result.value = value - other.value;
	// Combines errors as addition does: (5 ± 3) - (2 ± 4) is 3 ± 5.
	result.error = hypot(other.error,error,0);
	return result;
    }
    
   public final ValueWithError subtractScalar(double other){
	ValueWithError result = new ValueWithError();
	result.value = value - other;
	result.error = Math.abs(error);
	return result;
   }
   
   public static ValueWithError scalarSubtract(double a,ValueWithError b) {
	ValueWithError result = new ValueWithError();
	result.value = a - b.value;
	result.error = Math.abs(b.error);
	return result;
    }
       
    public final ValueWithError multiply(ValueWithError other){
	ValueWithError result = new ValueWithError();
	result.value = value * other.value;
	double err1,err2;
	// Zero values are handled apart so that no relative error divides by zero: (2 ± 0.1) × (0 ±
	// 0.5) gives 0 ± 1.0.
	if (other.value == 0) {
	    err1 = other.error;
	    err2 = value;
	}
	else if (value == 0) {
	    err1 = error;
	    err2 = other.value;
	}
	else {
	    // Otherwise relative errors combine: (2 ± 0.2) × (3 ± 0.3) has relatives 0.1 and 0.1,
	    // giving 6 ± 6 × 0.1414 ≈ 0.85.
	    err1 = Math.abs(result.value);
	    err2 = hypot(other.error/other.value,error/value,0);
	}
	result.error = Math.abs(err1*err2);
	return result;
    }
    
    public final ValueWithError multiplyScalar(double other){
	ValueWithError result = new ValueWithError();
	result.value =  value * other;
	result.error =   Math.abs(error*other);
	return result;
    }
    
    public static ValueWithError scalarMultiply(double a,ValueWithError b) {
	ValueWithError result = new ValueWithError();
	result.value = a * b.value;
	result.error = Math.abs(a * b.error);
	return result;
    }    
    public final ValueWithError divide(ValueWithError other){
	ValueWithError result = new ValueWithError();
	result.value = value / other.value;
	result.error = Math.abs(result.value) *
	hypot(other.error/other.value,error/value,0);
	double err1,err2;
	// A zero numerator has no relative error, so its error is scaled by 1/|divisor|: (0 ± 0.4) /
	// (2 ± 0.1) gives 0 ± 0.2.
	if (value == 0) {
	    err1 = error;
	    err2 = 1/Math.abs(other.value);
	}
	else {
	    // (6 ± 0.6) / (3 ± 0.3) has relatives 0.1 and 0.1, giving 2 ± 0.28.
	    err1 = Math.abs(result.value);
	    err2 = hypot(other.error/other.value,error/value,0);
	}
	result.error = err1*err2;
	return result;
    }
    
    public final ValueWithError divideScalar(double other){
	ValueWithError result = new ValueWithError();
	result.value = value / other;
	result.error = Math.abs(error / other);
	return result;
    }  
    public static ValueWithError scalarDivide(double a,ValueWithError b) {
	ValueWithError result = new ValueWithError();
	result.value = a / b.value;
	// Uses |a/b²| × σb as the error: 1 / (2 ± 0.1) gives 0.5 ± 0.025.
	result.error = Math.abs(a * b.error / (b.value*b.value));
	return result;
    }
    
    public static ValueWithError logOf(ValueWithError a) {
	ValueWithError result = new ValueWithError();
	result.value = MathUtil.log(a.value);
	// The error becomes the input's relative error, so (10 ± 1) gives an error of 0.1.
	result.error = Math.abs(a.error/a.value);
	return result;
    }

    
    //
    // Private helper
    //
    private static double hypot(double x, double y,double z) {
	double a = 0, b = 0, c = 0;
	a=x;b=y;c=z;  
	
	double r = 0.0;
	// Returns at once when both are zero, avoiding 0/0 in the ratio below.
	if (a == 0.0 && b == 0.0) return 0.0;
	// Dividing by the larger magnitude keeps the ratio at most 1, so squaring it cannot overflow;
	// with c = 0 this is |a|·sqrt(1 + (b/a)²). For example, hypot(3, 4, 0) takes the else branch:
	// 4·sqrt(1 + 0.5625) = 5.
	if (Math.abs(a) > Math.abs(b)) {
	    r = Math.abs(a) * Math.sqrt(1+b/a*(b/a+2*c*MathUtil.sign(a)));
	} else {
	    r = Math.abs(b) * Math.sqrt(1+a/b*(a/b+2*c*MathUtil.sign(b)));
	}
	return r;    
    }
}
