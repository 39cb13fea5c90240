/**
 * Finds the real roots of a polynomial whose level+1 coefficients run from the highest power down,
 * once Init has copied them and set flagError to 0. Quadratics use the discriminant and put a
 * complex pair in arrComplexRoots. Higher degrees solve a new Equation built from Derivative; its
 * sorted roots split the axis into monotone stretches that BinRoot bisects. Solve returns the root
 * count in slot 0 (-1 for every x) and the roots after it, ascending. ACR, LIMIT and STEP are
 * static and shared by every instance.
 */
public class Equation {

	public int        level;
	public double[]   arrFactors;
	public boolean    ComplexRoot;
	public EComplex[] arrComplexRoots;
	                                   
	public static double ACR;
	public static double LIMIT;
	public static double STEP;

	//===========================================================================
	//===========================================================================

	public int  flagError;
	//-1-not init,0-ok,1-to low lvl,2-not found any root 

	//---------------------------------------------------------------------------

	public Equation()
	{
		// Each construction resets these shared statics, including the one Solve makes for the
		// derivative.
		ACR   = 0.000000001;
		LIMIT = 100000;
		STEP  = 30;
	}
	
	//---------------------------------------------------------------------------

	public void Init(int l,double[] arrs)
	{
		flagError = -1;
		if (l<2) flagError = 1;

		if (l==2) ComplexRoot = true;
		     else ComplexRoot = false;

		level = l;
		arrFactors = new double[l+1];
		for (int i=0;i<l+1;i=i+1) arrFactors[i] = arrs[i];

		if (flagError==-1) flagError = 0;
	}

	//---------------------------------------------------------------------------

	public double[] Derivative()
	{
		double[] arrS = new double[level];

		if (flagError!=0) return arrS;

		int i=0;
		// For example, x^3-3x+2, stored as [1,0,-3,2] at level 3, gives [3,0,-3], that is 3x^2-3.
		for (i=0;i<level;i=i+1) arrS[i] = (level - i)*arrFactors[i];

		return arrS;
	}

	//---------------------------------------------------------------------------

    private double absF(double x)
	{
		if (x<0)  x = -x;
		return x;
	}

	//---------------------------------------------------------------------------

	private double IPow(double x,int e)
	{
		double s = 1;
		for (;e>0;e--) s = s*x;
		return s;
	}

	//---------------------------------------------------------------------------

	public double Eval(double x)
	{
	    if (flagError!=0) return 0;
	    
		int i = 0;
		int l = level+1;
		double s =0;
		for (i=0;i<l;i=i+1) s = s + arrFactors[i]*IPow(x,level-i);
		return s;
	}

	//---------------------------------------------------------------------------

	public double BinRoot(double b1,double b2)
	{
		if (flagError!=0) return 0;
		
		// Bisection that expects a sign change between b1 and b2. It returns whichever of mid, b1
		// or b2 has |f| under ACR, or mid once the bracket is narrower than ACR; otherwise it
		// keeps the half whose ends differ in sign.
		double mid=0;
		while (true) {
			    mid = (b1+b2)/2;
				double f  = Eval(mid);
				if (absF(f)<ACR) return mid;
				double f1 = Eval(b1);
				if (absF(f1)<ACR) return b1;
				double f2 = Eval(b2);
				if (absF(f2)<ACR) return b2;

				if (absF(b1-b2)<ACR) return mid;
					
				if (f1*f<0)  b2 = mid; else 
				if (f2*f<0)  b1 = mid;
		}
	}

	//---------------------------------------------------------------------------

	public double[] Solve()
	{
	
		double[] arrResults = new double[level+2];

		if (flagError!=0) return arrResults;
		
		switch (level) 
		{
			case 1:
			{
			    double a = arrFactors[0];
			    double b = arrFactors[1];
			    
			    // With a zero leading coefficient the equation becomes b=0: the result is -1
			    // (every x) when b is zero, otherwise 0 roots.
			    if (a==0) { // - zero
			        if (b==0)  arrResults[0] = -1.0;
					     else  arrResults[0] =  0;
			    } else {
					arrResults[0]   = 1;
					arrResults[1]   = -b/a;
			    }
				
			} break;
			
			case 2: {
			    double a = arrFactors[0];
			    double b = arrFactors[1];
			    double c = arrFactors[2];
				double delta;
			    
			    if (a==0) { // - zero
			        ComplexRoot = false;
			        if (b==0) { // -+0=0 ...
			            if (c==0)  arrResults [0] = -1.0;
				        	  else arrResults [0] = 0;
			        } else {   // -+0x=0
											arrResults [0]   = 1;
											arrResults [1]   = -c/b;
			        }
	    		} else {
					delta = b*b - 4*a*c;
					if (delta <0) { //----------  cRoots -------------
							arrResults [0]     = 0;
							ComplexRoot = true;
							arrComplexRoots    = new EComplex[2];
							arrComplexRoots[0] = new EComplex();
							arrComplexRoots[1] = new EComplex();
							delta = -delta;
							arrComplexRoots[0].Real = -b/(2*a);
							arrComplexRoots[0].Im   = Math.sqrt(delta)/(2*a);
							arrComplexRoots[1].Real = -b/(2*a);
							arrComplexRoots[1].Im   = -Math.sqrt(delta)/(2*a);
					} else {
							ComplexRoot = false;
							if( delta == 0 ) {
								arrResults [0] =  1;
								arrResults [1] = -b/(2*a);
							} else {
								arrResults [0] = 2;
								arrResults [1] = (-b-Math.sqrt(delta))/(2*a);
								arrResults [2] = (-b+Math.sqrt(delta))/(2*a);
							}
					}
				}	
			} break;  
	   default: {
				Equation E = new Equation();
				double[] arrf = this.Derivative();
				E.Init(level-1,arrf);
				double[] arrS = E.Solve();
				
				// A derivative with no real root means the polynomial is monotone, so one root is
				// sought outward from 0 in STEP strides, first right and then left.
				if (arrS[0]==0) {
					// simple roots ...
					double f1 = 0;
					double f2 = 0;
					double i  = 0;
					arrResults[0] = 0;
					f1 = Eval(0);
					if (absF(f1)<ACR) {
						arrResults[0] = 1;
						arrResults[1] = 0;
						return arrResults;
					}
					
					while (true) {
						i   = i+STEP;
						f2  = Eval(i);
						if (absF(f2)<ACR) {
							arrResults[0] = 1;
							arrResults[1] = i;
							i=0;
							break;
						}

						// A value moving away from zero in this direction (positive and rising, or
						// non-positive and falling) rules out a root on this side; i=0 records
						// that.
						if (f1>0) {
							if (f2>f1) {
								i=0;
								break;
							}
						} else { // f1<0 , f1=0 none

							if (f2<f1) {
								i=0;
								break;
							}

						}

						// Past LIMIT without a sign change, flagError becomes 2 and the partial
						// result is returned.
						if (i>LIMIT) 
						{
							flagError = 2;
							return arrResults;
						}
						if (f1*f2<0) 
						{
						    break;
						}
									    	
					}
							
					if (i>0) 
					{
						arrResults[0] = 1;
						arrResults[1] = BinRoot(0,i);
					}
					
					i = 0;
					while (true) 
					{
						i = i-STEP;
						f2  = Eval(i);
						if (absF(f2)<ACR) {
							arrResults[0] = arrResults[0]+1;
							arrResults[(int)arrResults[0]] = i;
							i=0;
							break;
							}
						if (f1>0) {
							if (f2>f1) {
								i=0;
								break;
							}
						} else { // f1<0 , f1=0 none
							if (f2<f1) {
								i=0;
								break;
							}
						}
						if (i<-LIMIT) 
						{
							flagError = 2;
							return arrResults;
						}
						if (f1*f2<=0) {
							break;
							}
					}
							
					if (i<0) {
						arrResults[0] = arrResults[0]+1;
						arrResults[(int)arrResults[0]] = BinRoot(0,i);
					}
				} else if (arrS[0]<0) 
				{
					// A derivative that is zero everywhere leaves a constant: every x is a root, or
					// none is.
					if (absF(Eval(0))<ACR) arrResults[0] = -1; else arrResults[0] = 0;
				} else 
				{
					// arrS now holds the derivative's roots, ascending, in slots 1..n-1. f
					// receives the polynomial's values there, and slots 0 and n receive an outer
					// bracket point on each side.
					arrResults[0] = 0;
					int n = (int)arrS[0]+1;
					double[] f = new double[n+3];
					double temp  = 0;
					int i, Next = 1;
					
					for (i=1;i<n;i=i+1) {
						f[i] = Eval(arrS[i]);
						if (absF(f[i]) < ACR) {
							arrResults[Next] = arrS[i];
							Next = Next + 1;
						}
					}
					
					// f[0] stays 1 unless f[1] is zero or, one unit further left, the value moves
					// away from zero; a 0 makes pair (0,1) fail the strict sign test below.
					f[0] = 1;
					if (f[1]==0) f[0] = 0; else 
					{
									  temp = Eval(arrS[1]-1);
						if (f[1]>0)	 {
					       if (temp>f[1]) f[0] = 0;
						} else /* f[1]<0 */ 
						{
						   if (temp<f[1]) f[0] = 0;
						}
					}

					if (f[0]>0) 
					{
						double w = arrS[1];
						// Steps left until the value is zero or opposite in sign to f[1], and
						// makes that point the left bracket.
						while (true) { 
					    	w = w-STEP;
							if (w<-LIMIT) 
							{
								flagError = 2;
								return arrResults;
							}
					    	temp = Eval(w);
							if (temp*f[1]<=0) 
							{
								f[0]=temp;
				    			arrS[0]=w;
				    			break;
				    		}
						}
					}
					i = n-1;
					f[n] = 1;
					if (f[i]==0) f[n] = 0; else 
					{
									  temp = Eval(arrS[i]+1);
						if (f[i]>0)	 {
					       if (temp>f[i]) f[n] = 0;
						} else /* f[i]<0 */ 
						{
						   if (temp<f[i]) f[n] = 0;
						}
					}
					if (f[n]>0) 
					{
						double w = arrS[i];
						while (true) { 
					    	w = w+STEP;
							if (w>LIMIT) 
							{
								flagError = 2;
								return arrResults;
							}
					    	temp = Eval(w);
							if (temp*f[i]<=0) 
							{
								f[n]=temp;
				    			arrS[n]=w;
				    			break;
							}
						}		
					}
					
					// For x^3-3x+2 the critical points are -1 (f=4) and 1 (f=0, already kept as a
					// root). The left walk stops at -31, where f<0, so BinRoot(-31,-1) adds -2,
					// giving count 2, sorted to -2, 1.
					for (i=0;i<n;i=i+1) {
						if (f[i]*f[i+1]<0) {
							arrResults[Next] = BinRoot(arrS[i],arrS[i+1]);
							Next = Next+1;
						}
					}

					arrResults[0] = Next-1;
				}
			} break;
		} 

		// Sort the results
		int i=0,j=0,n=(int)arrResults[0]+1,max=0;
		double temp = 0;
		// Selection sort of slots 1..count; the recursion needs the derivative's roots in this
		// order. A count of -1 or 0 skips it.
		for (i=1;i<n-1;i=i+1) {
			max = i ;
			for (j=i+1;j<n;j=j+1) {
			    if (arrResults[max]>arrResults[j]) max = j;
			}
			if (max>i) {
				temp = arrResults[max];
				arrResults[max] = arrResults[i];
				arrResults[i]   = temp;
			}
		}

		return arrResults;
	}

}
