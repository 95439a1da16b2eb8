package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A static class that includes miscellaneous statistical functions
 *<br>
 * Methods include methods to calculate weighted covariance, variance, correlation, Lanczos type
 * approximation to the double precision gamma function and log gamma functions,
 * gamma density function (2 and 3 parameter), beta function, beta density function and generalized
 * beta density function
 *<br>
 * Call:
 * <pre>double wd = StatFunctions.weightedCorrelation(double[] x, double[] y, double[] weights); 
 * double gd = gamma(double y)
 * double gd = gammaDensity(double alpha, double x)
 * double gd = shiftedGammaDensity(double location, double scale, double alpha, double x)
 * double bf = beta(double alpha, double beta)
 * double gd = betaDensity(double alpha, double beta, double x)
 * double gd = generalizedBetaDensity(double min, double max, double alpha, double beta, double x)</pre>
 */
public final class StatFunctions{
		
		// Lanczos approximation parameters used in the gamma function computation
		private static int seriesTerms = 6;	 // number of terms to be used in the Lanczos series
		/**
		 * Coefficients of the Lanczos series for g = 5. Index 0 is the constant term and indices 1
		 * to seriesTerms are divided by z+1 … z+6, so the array must hold seriesTerms + 1 values.
		 */
		private static double[] lanczosCoeffs = {1.000000000190015, 76.18009172947146,
		  -86.50532032941678, 24.01409824083091, -1.231739572450155, 0.001208650973866179,
		  -0.000005395239384953};
		/**
		 * This is the shift g in v = z + g + 0.5 (z + 5.5) and must stay matched to the
		 * coefficient set above.
		 */
		private static double lanczosG = 5.0;
		
		// PRIVATE METHODS
		/** Weighted variance with normalisation of weights 
		* @param x double[], the variable
		* @param weights double[], the weights to be applied
		* @return double, the weighted variance 
		*/
		private static double weightedVariance(double[] x, double[] weights){
		
		  // Check array lengths
		  int n = x.length;
		  if(n!=weights.length) throw new IllegalArgumentException("length of variable array, "+n+
		  " and length of weight array, "+weights.length+" are different");
		  
		  // working variables
		  double sum = 0.0D;
		  double sumVar = 0.0D;
		  double mean = 0.0D;
		  double[] temp1 = new double[n];
		  
		  // calculate weighted mean and weights' sum
		  sumVar = 0.0D;
		  for(int i=0; i<n; i++){
			sum += x[i]/(weights[i]*weights[i]);
			// Each weight w enters as 1/w², so w = 2 contributes 0.25, and a zero weight makes
			// this term infinite.
			temp1[i] = 1.0D/(weights[i]*weights[i]);
			sumVar += temp1[i];
		  }
		  mean = sum/sumVar;    
		  
		  sum = 0.0D;
		  for(int i=0; i<n; i++){
			sum += temp1[i]*MathUtil.square(x[i]- mean);
		  }
		 
		  // This is scaled by n/(n-1). With a single value the denominator is zero, so at least
		  // two values are needed for a finite result.
		  return sum*n/((n-1)*sumVar);   
		}   
	
		/** Weighted covariance with normalisation of weights
		* @param x double[], the first variable
		* @param y double[], the second variable
		* @param w double[], the weights to be applied
		* @return double, the weighted covariance
		*/
		private static double weightedCovariance(double[] x, double[] y, double[] w){
		
		// Check array lengths
		 	int n = x.length;
		  	if(n!=y.length) throw new IllegalArgumentException("length of x variable array, "+n+
		  		" and length of y array, "+y.length+" are different");
		  	if(n!=w.length) throw new IllegalArgumentException("length of x variable array, "+n+
		  		" and length of weight array, "+w.length+" are different");
		  
		// working variables
		 	double sumx = 0.0D;
		  	double sumy = 0.0D;
		  	double sumVar = 0.0D;
		  	double meanx = 0.0D, meany = 0.0D;
		  	double[] temp1 = new double[n];
		  
		 // calculate weighted mean and weights' sum
		 	sumVar = 0.0D;
		 	for(int i=0; i<n; i++){
		    	sumx += x[i]/(w[i]*w[i]);
		    	sumy += y[i]/(w[i]*w[i]);
		    	temp1[i] = 1.0D/(w[i]*w[i]);
		    	sumVar += temp1[i];
		  	}
		  	meanx = sumx/sumVar;    
		  	meany = sumy/sumVar;    
		  
		  	sumx = 0.0D;
		  	for(int i=0; i<n; i++){
		    	sumx += temp1[i]*(x[i] - meanx)*(y[i] - meany);
		  	}
		 
		  	// This uses the same n/((n-1)·sumVar) scaling as weightedVariance, so the factor
		  	// cancels when the two are divided in weightedCorrelation.
		  	return sumx*n/((n-1)*sumVar);   
		}   

		
		// PUBLIC METHODS
		/** Correlation with normalisation of weights */
		/**
		*The weighted correlation of two double arrays normalised by the sqrt(product) of the two variances<br> 
		*<br>
		*@param double[] x, the first variable
		*@param double[] y, the second variable
		*@param double[] w, the variable weights
		*<br>
		*@return double, the weighted correlation
		*/
		public static double weightedCorrelation(double[] x, double[] y, double[] w){

		  	// Check array lengths
		  	int n = x.length;
		  	// Lengths are checked here so the message refers to the correlation call. The helpers
		  	// repeat the check.
		  	if(y.length!=n)throw new IllegalArgumentException("x and y array lengths must be equal");
		  	if(w.length!=n)throw new IllegalArgumentException("x and weight array lengths must be equal");

		 	  // Cacluate the correlation coefficient
		  	return weightedCovariance(x, y, w)/Math.sqrt(weightedVariance(x, w)*weightedVariance(y, w));
		}
		
		/**
		* Shifted (three parameter) probability density function 
		*<br>
		*@param double location, the location shift 
		*@param double scale, the scale parameter 
		*@param double alpha, the shape parameter
		*@param double x, the variable value
		*<br>
		*@return double , the ordinate of the gamma probability density function
		*/
		public static double shiftedGammaDensity(double location, double scale, double alpha, double x){
		    
			// Argument checks
			if(x < location) throw new IllegalArgumentException("The variable, x, " +x +
			  	"must be equal to or greater than the location parameter, "+ location);   
			if(scale <= 0)throw new IllegalArgumentException("The scale parameter, " + scale +
				"must be greater than zero");   
			if(alpha <= 0)throw new IllegalArgumentException("The shape parameter, " + alpha +
		    	"must be greater than zero");
		  
			// Calculate the gamma density 
			x = (x-location)/scale;
			// Dividing by scale as well as gamma(alpha) keeps the density integrating to 1 after x
			// is rescaled. With location 0 and scale 1 this reduces to gammaDensity.
			return MathUtil.pow(x, alpha - 1.0)*MathUtil.exp(-x)/(scale*
		      gamma(alpha));
		}
		
		/**
		* Gamma probability density function 
		*<br>
		*@param double alpha, the shape parameter
		*@param double x, the variable value
		*<br>
		*@return double , the ordinate of the gamma probability density function
		*/
		public static double gammaDensity(double alpha, double x){
		    
			// Argument checks
			if(x < 0)throw new IllegalArgumentException("The variable, x, " +x +
				"must be equal to or greater than zero");   
			if(alpha <= 0)throw new IllegalArgumentException("The shape parameter, " + alpha +
				"must be greater than zero");
		
			// Calculate the gamma density 
			return MathUtil.pow(x, alpha - 1.0)*MathUtil.exp(-x)/
				gamma(alpha);
		}
		
	   /**
		* Returns the value of the Lanczos type approximation to the gamma function for any double parameter <br>
		*<br>
		*@param double y, the function argument, Gamma(y)
		*<br>
		*@return double, the gamma function
		*/
		public static double gamma(double y){
		
			double z = y;	// y may be taken from the originating array, therefore the invervening y values
			double u = y;	// must not be alterered
			double v = z ;
			double tempGamma1 = 0.0D, tempGamma2 = 0.0D;
			
			// Lanczos series 		
			v += (lanczosG + 0.5);
			tempGamma2 = lanczosCoeffs[0];
			
			// Gamma function		 
			if(y < 0){
				// Relexion formula for -ve parameter values      		    	
				return -Math.PI/(z*gammaAlt(-z)*Math.sin(Math.PI*z));
			}
			else{
				// For whole numbers of at least 1, y!/y equals (y-1)!, which is Γ(y). For example,
				// y = 4 gives 24/4 = 6.
				if(y >= 1 && y - (int)y == 0 ){
					return factorial(y)/z;
				}
				else{
		
					// This is the Lanczos form of Γ(z+1): e^-v · v^(z+0.5), times √(2π) and the
					// series. The final division by z turns it into Γ(z), so z = 0 divides by
					// zero.
					tempGamma1 = MathUtil.exp(-v)*MathUtil.pow(v, z+0.5);
					for(int i=1; i<=seriesTerms; i++){
						// Pre-incrementing u makes the divisors z+1 through z+6 for coefficients 1
						// through 6.
						tempGamma2 += (lanczosCoeffs[i]/++u );	
					}   
					return tempGamma1*Math.sqrt(2*Math.PI)*tempGamma2/z;
				}
			}
		}
		
		// PRIVATE copy of the Lanczos type gamma approximation, used by the reflection formulas
		private static double gammaAlt(double y){
		
			// Both callers pass a positive argument (-z for negative z in gamma, 1-z in logGamma),
			// so the reflection branch here is not reached from them.
			double z = y;	// y may be taken from the originating array, therefore the invervening y values
			double u = y;	// must not be alterered
			double v = z ;
			double tempGamma1 = 0.0D, tempGamma2 = 0.0D;
			
			// Lanczos series 		
			v += (lanczosG + 0.5);
			tempGamma2 = lanczosCoeffs[0];
			
			// Gamma function		 
			if(y < 0){
				// Relexion formula for -ve parameter values      		    	
				return -Math.PI/(z*gammaAlt(-z)*Math.sin(Math.PI*z));
			}
			else{
				// The same whole-number shortcut as in gamma applies: y!/y = Γ(y).
				if(y >= 1 && y - (int)y == 0 ){
					return factorial(y)/z;
				}
				else{
		
					tempGamma1 = MathUtil.exp(-v)*MathUtil.pow(v, z+0.5);
					for(int i=1; i<=seriesTerms; i++){
						tempGamma2 += (lanczosCoeffs[i]/++u );	
					}   
					return tempGamma1*Math.sqrt(2*Math.PI)*tempGamma2/z;
				}
			}
		}
		
		/**
		* Returns the natural logorithm of the gamma function for any double argument
		*<br>
		*@param double y, the function argument
		*<br>
		*@return double, the natural logarithm of the function argument's gamma  
		*/
		static double logGamma(double y){
		
			double z = y;	// y may be taken from the originating array, therefore the invervening y values
			double u = y;	// must not be alterered
			double v = z, w = 0.0D;
			double tempGammaLn1 = 0.0D, tempGammaLn2 = 0.0D;
			
			// Lanczos series 		
			v += (lanczosG + 0.5);
			tempGammaLn2 = lanczosCoeffs[0];
			
			// Natural logarithm of Gamma function
			if(y < 0){
				// Relexion formula for -ve parameter values
				w = Math.PI/(gammaAlt(1.0-z)*Math.sin(Math.PI*z));
				// Reflection gives Γ(z) = π/(Γ(1-z)·sin(πz)). Infinite values are returned
				// unchanged rather than passed to the logarithm.
				if(w==Double.POSITIVE_INFINITY || w==Double.NEGATIVE_INFINITY)return w;
				// A negative Γ(z) has no real logarithm, so it is rejected.
				if(w<0)throw new IllegalArgumentException("\nThe gamma function is negative");
				return MathUtil.log(w);                 	    			    	
			}
			else{
				if(y >= 1 && y - (int)y == 0 ){	
					// log(y!) - log(y) = log((y-1)!) = log Γ(y). For example, y = 4 gives log 24 -
					// log 4 = log 6.
					return logFactorial(y) - + MathUtil.log(z);
				}
				else{		    			    	
					// The logarithm of e^-v · v^(z+0.5) is taken in log form so large arguments do
					// not overflow before the log.
					tempGammaLn1 = v - (z + 0.5)*MathUtil.log(v);
					for(int i=1; i<=seriesTerms; i++){
						tempGammaLn2 += (lanczosCoeffs[i]/++u );
					}   
					// log(√(2π)·series/z) minus the term above gives log Γ(z), using the same
					// series as gamma.
					return MathUtil.log(Math.sqrt(2*Math.PI)*tempGammaLn2/z) - tempGammaLn1;
				}
			}
		}
	/**
		* Returns the factoral of an integer number
		*<br>
		*@param double z, the function argument
		*<br>
		*@return double, the factoral of integer z as a double  
		*/
		private static double factorial(double z){
		
			double factorial = 1.0;
				
			// Only non-negative whole numbers are accepted.
			if(z<0 || z-Math.floor(z)!=0.0D)throw new IllegalArgumentException("\nn must be a positive integer\nIs a Gamma funtion" +
		    	" [Float11.gamma(x)] more appropriate?"); 
			
			// Starting at 2 makes 0! and 1! equal 1. Above 170 the product exceeds the double
			// range and becomes infinity.
			double x = 2.0D;;
			while(x <= z){
				factorial *= x;
		    	++x;
			}
			
			return factorial;
		}

		/**
		* Returns the natural logarithm of the factoral of an integer number
		*<br>
		*@param double z, the function argument
		*<br>
		*@return double, the natural logarithm of the factoral of integer z
		*/
		private static double logFactorial(double z){
		
 			double factorial = 0.0;
				
			if(z<0 || z-Math.floor(z)!=0.0D)throw new IllegalArgumentException("\nn must be a positive integer\nIs a Gamma funtion" +
		    	" [Float11.gamma(x)] more appropriate?"); 
			
			// This sums the logs from 2 to z, so 0 and 1 give 0, and large z stays finite where
			// factorial would overflow.
			double x = 2.0D;;
			while(x <= z){
				factorial += MathUtil.log(x);
		    	++x;
			}
			
			return factorial;
		}

		/**
		* Beta function, requires two parameters > 0
		*<br>
		*@param double alpha, first parameter, > 0.0
		*@param double beta, second parameter, > 0.0
		*<br>
		*@return double, the fuction value
		*/

		public static double beta(double alpha, double beta){
	
 			// Working in logs keeps large gamma values from overflowing before they cancel. For
 			// example, B(2,3) = exp(ln 1 + ln 2 - ln 24) = 1/12.
 			return MathUtil.exp(logGamma(alpha) + logGamma(beta) -
		  	logGamma(alpha + beta));
		}
		
		/**
		* Beta probability density function 
		*<br>
		*@param double alpha, first shape parameter, alpha > 0.0
		*@param double beta, second shape parameter, beta > 0.0
		*@param double x, the quantile, 0.0 <= x <= 1.0 
		*<br>
		*@return the value of the beta probability density function
		*/
		public static double betaDensity (double alpha, double beta, double x){
			// The standard beta density is the generalised form on [0, 1].
			return generalizedBetaDensity(0.0D, 1.0D, alpha, beta, x);   
		}
		
		/**
		* Generalised beta probability density function 
		*<br>
		*@param double min, mimimum value of quantile
		*@param double max, maximum value of quantile
		*@param double alpha, first shape parameter, alpha > 0.0
		*@param double beta, second shape parameter, beta > 0.0
		*@param double x, the quantile, min <= x <= max
		*<br>
		*@return the value of the greneral beta probability density function
		*/
		public static double generalizedBetaDensity (double min, double max, double alpha, double beta, double x){
		
			// Argument checks
			if(alpha <= 0)throw new IllegalArgumentException("The shape parameter, alpha, " + alpha +
		    	"must be greater than zero");
			if(beta <= 0)throw new IllegalArgumentException("The shape parameter, beta, " + beta +
		    	"must be greater than zero");
			// x must lie within [min, max], and both endpoints are accepted.
			if(x < min)throw new IllegalArgumentException("x, " + x+ ", must be greater than or equal" +
		      " to the minimum value, " + min);
			if(x > max)throw new IllegalArgumentException("x, " + x+ ", must be less than or equal" +
		      " to the maximum value, " + max);
			
			// calculate beta density
			double gb = (MathUtil.pow(x-min, alpha - 1.0D)*MathUtil.pow(max-x, beta -
		  	1.0D))/MathUtil.pow(max-min, alpha + beta - 1.0D);
		   		
			// For example, min 0, max 1, alpha 2, beta 3 and x 0.5 give 0.5·0.25/1 = 0.125, and
			// dividing by B(2,3) = 1/12 gives 1.5.
			return gb/beta(alpha, beta);
		} 
	   	
		/**
		* Draws a chart in the provided Graphics object by delegating to GraphPlotter
		*@param Graphics g, the graphics environment
		*@param int curves, the number of curves to be plotted
		*@param double[] options, an array of plot options
		*/
	public static void drawChart(Graphics g, int curves, double[] options){
		// Arguments are passed on unchanged.
		GraphPlotter.drawChart(g, curves, options);
	}
}
