/**
 * Real functions built from series and iteration: integer powers, factorial, e^x by Taylor series,
 * the natural log through the arithmetic-geometric mean, general powers as e^(y·ln|x|), and
 * inverse trigonometry from the arctangent and arcsine series. Series stop once a term drops below
 * Eps, and Pow snaps near-integer results with Sensitive.
 */
public class MathE {

	//===========================================================================

	static double Eps     = 0.00000000001;
	static double Pi      = Math.PI;
	static double Ln2     = 0.69314718055994530941;              // Ln(2)
	static double Pow2_m  = 2.037035976334486086268445688282e+90;// 2 to 300
	static double m_      = 300;
	
	//===========================================================================

	static double Sensitive(double x) {

		// Snaps x to the nearest integer when within Eps, so 2.999999999999 becomes 3; anything
		// farther away is returned unchanged.
		if (Math.abs(x - Math.ceil(x))<=Eps)  return Math.ceil(x);
		if (Math.abs(x - Math.floor(x))<=Eps) return Math.floor(x);
		return x; 
	}

	//===========================================================================

	static double BasePow(double Base,double exp) {

		double Res = 1;
		long i = 1;
		// Multiplies floor(exp) times, so any fractional part is dropped: BasePow(2,2.5) gives 4.
		while (i<=exp) {
			Res = Res*Base;
			i = i+1;
		}
		
		if (exp<0) Res = 1/Res;

		return Res;	
	}

	//===========================================================================

	static double Factorial(double N) {
		double Res = 1;
		long i = 1;
		while (i<=N) {
			Res = Res*i;
			i = i+1;
		}
		return Res;
	}

	//===========================================================================

	static double Exp(double Alpha) {

		double Add = 1;
		double Res = 0;
		long i = 0;
		// A negative argument would make the series alternate and cancel, so e^-a is 1/e^a. Past
		// about 55 the powers and factorials below overflow, so e^a is (e^(a/2))^2.
		if (Alpha<0) return 1/Exp(-Alpha);
		if ((Alpha>50) && (Alpha<Double.POSITIVE_INFINITY)) { double Half = Exp(Alpha/2); return Half*Half; }
		while (Math.abs(Add)>=Eps) {
			Add = BasePow(Alpha,i)/Factorial(i);
			Res = Res+Add;
			i = i+1;
		}

		return Res;
	}

	//===========================================================================

	static double AgM(double x,double y) {
		
		// Forty rounds of arithmetic and geometric means; the two converge together, and the
		// geometric one is returned.
		for (int i=0;i<40;i++) {
			double a = (x+y)/2;
			double g = Math.sqrt(x*y);
			x=a;
			y=g;
		}
		return y;
	}

	//===========================================================================

	static double Ln(double x) {

	 // Scaling x by 2^300 makes s large enough for ln s ≈ π/(2·AGM(1,4/s)); subtracting 300·ln 2
	 // then gives ln x.
	 return (Pi/( 2*AgM(1, 4/(x*Pow2_m)))) - m_*Ln2;
	}

	//===========================================================================

	static double Log(double x) {

	 return Ln(x)/Ln(10);
	}

	//===========================================================================

	static double Pow(double x,double y) { // x^y

	 double Res;

	 if (Math.floor(y)==y) {                         // yes - Integer
		   if (y>=0) return BasePow(x,y); else
							return 1/BasePow(x,Math.abs(y));
	 }

      Res = Sensitive(Exp(y*Ln(Math.abs(x))));

      // A negative base has a real power only for an exponent p/q with q odd (looked for below
      // 100), of the sign of (-1)^p: (-8)^(1/3) gives -2, (-8)^(2/3) gives 4, (-4)^(1/2) NaN.
      if (x<0) {
          double p = Sensitive(y);
          int q = 1;
          while ((q<100) && (Math.floor(p)!=p)) {
              q = q+2;
              p = Sensitive(y*q);
          }
          if (Math.floor(p)!=p) return Double.NaN;
          if (p%2!=0) Res = Res*(-1);
      }
	  return Res;
	}

	//===========================================================================

	static double RealRoot(double Base,double Root) {

	 return Pow(Base,1/Root);
	}

	///===========================================================================

	static double E10(double x,double y) {

      return x*Pow(10,y);
	}

	//===========================================================================
	// Tangens Series
	//===========================================================================

	static double ArcCoTan(double x) {

	 double Res = x;
	 double Add = 1;
     double x_  = x;
     double Flag = -1;
     double i = 3;

	 // Sums the arctangent series x - x^3/3 + x^5/5 ..., which converges only for |x| ≤ 1, and
	 // returns π/2 minus it, the arccotangent.
	 while (Math.abs(Add)>(Eps/10)) {
		  x_  = x_*x*x;
		  Add = Flag*(x_/i);
		  Res = Res+Add;
		  Flag = Flag*(-1);
		  i = i+2;
	 }

	 return (Pi/2)-Res;
	}

	//===========================================================================

	static double ArcSin(double x) {
	 double Res = x;
     double Add = 1;
     double x_  = x;
     double Pref= 1;
	 double i = 3;

	 // Near ±1 the arcsine series crawls, so asin x = acot(sqrt(1/x²-1)) is used instead; at 0.94
	 // that argument is about 0.363, where the series converges fast.
	 if (Math.abs(x)>0.94) {

          double CoTan = Math.sqrt((1/(x*x))-1);

		  if (x>=0) return ArcCoTan(CoTan); else
                    return -ArcCoTan(CoTan);

		}

	 while (Math.abs(Add)>(Eps/10) ) {
		  x_   = x_*x*x;
          // Pref builds the ratio of odd to even products: 1/2 at i=3, then 3/8 at i=5, giving x +
          // x^3/6 + 3x^5/40 + ...
          Pref = Pref*((i-2)/(i-1));
		  Add = (x_*Pref)/i;
     	  Res = Res+Add;
		  i = i+2;
	  }

	  return Res;

	}
	 
	//===========================================================================

	static double ArcCos(double x) {
		
	 return Pi/2-ArcSin(x);
	}

	//===========================================================================

	static double ArcTan(double x) {
	
	 // cos(atan x) is 1/sqrt(1+x²), so its arccosine gives |atan x| and the sign is restored
	 // afterwards: x=1 gives Cos≈0.7071 and π/4.
	 double Cos = Math.sqrt(1/(1+x*x));

	  if (x>=0) return ArcCos(Cos); else
		         return -ArcCos(Cos);
	}
	
	//===========================================================================

}
