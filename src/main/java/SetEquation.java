/**
 * Solves two or three linear equations by Cramer's rule. Init copies Unks rows, each holding the
 * coefficients followed by the constant term, and must run before Solve. Solve puts 1 in slot 0
 * with the unknowns after it, 0 for no solution, -1 when every determinant is zero, or -2 after a
 * failed Init.
 */
public class SetEquation {

	public int   Unks; // - unknowns
	public double[][]  arrFactors;
	public double[]  arrResults;
	public double[] arrTest;
	public boolean Err;

	public int DetF(int k) {

		// Cofactor sign along row 0: + for an even column k, - for an odd one.
		if (k%2!=0) return -1; else return 1;
	}
	
	public double Determinant(int DetLevel,double[][] arr) {

	double s=0; 
	int i,j,k,a;
	
	if (DetLevel<1) return 0;
	
	switch (DetLevel)
	{
		case 1: s=arr[0][0]; break;
		case 2: s=arr[0][0]*arr[1][1]-arr[0][1]*arr[1][0]; break;
		default: 
		{
			double[][] f = new double[DetLevel+5][DetLevel+5];
			i=0;j=0;k=0;a=0;
			// Expands along row 0. For each column k the minor f takes rows 1 onward without
			// column k, with a packing the kept columns to the left; for 3x3 and k=1 it holds
			// columns 0 and 2.
			for (k=0;k<DetLevel;k=k+1) 
			{
				for (i=1;i<DetLevel;i=i+1) 
				{
					for (j=0;j<DetLevel;j=j+1) 
					{
						if (j!=k) 
						{
							f[i-1][a] = arr[i][j];
							a = a+1;
						}
					}
					a = 0;
				}
				s = s + DetF(k) * arr[0][k] * Determinant(DetLevel-1,f);
			}	
		}
	} // switch
	
	return s;
	
}
	
	public boolean Init(int Us,double[][] arrFs) {
	
     // Err stays true when fewer than two or more than three unknowns are given, so Solve returns
     // -2.
     arrTest = new double[10];
     Err = true;
     if ((Us<2) || (Us>3)) { arrResults = new double[10]; return false; }
     Unks = Us;
     Us = Us+1;
     arrResults = new double[Us+5];
     arrFactors = new double[Unks+5][Us+5];

	 for (int i=0;i<Unks;i=i+1)
	 {
	 	 for (int j=0;j<Us;j=j+1) 
	 	 {
	 	 	 arrFactors[i][j] = arrFs[i][j];
	 	 }
	 }

	  Err = false;
	  return true;
	}
	  
	public double[] Solve() {
		  
		if (Err) {
		 arrResults[0] = -2; return arrResults;
		 }
		  
		switch (Unks) {
		
			case 2: 
			{
				double D1=0,Dx=0,Dy=0;						   
				// Dx and Dy replace column 0 or 1 with the constants. For x+y=3, x-y=1: D1=-2,
				// Dx=-4, Dy=-2, so x=2 and y=1.
				D1 = arrFactors[0][0]*arrFactors[1][1] - arrFactors[1][0]*arrFactors[0][1];
				Dx = arrFactors[0][2]*arrFactors[1][1] - arrFactors[1][2]*arrFactors[0][1];
				Dy = arrFactors[0][0]*arrFactors[1][2] - arrFactors[1][0]*arrFactors[0][2];

				if (D1==0) 
				{
					if ((Dx==0)&&(Dy==0)) 
					{
						if ((Dx==0) && (Dy==0)) arrResults[0] = -1;
					} else {
							arrResults[0] = 0;
					} 
				} else 
				{
					arrResults[0]   = 1;
					arrResults[1]   = Dx/D1;
					arrResults[2]   = Dy/D1;
				}
			
			} break;
			
			case 3: 
			{
				double[] z = new double[5];
				double[][] arr = new double[5][5];
				double D1=0,Dx=0,Dy=0,Dz=0;
				
				int i=0,j=0;						   
			
			    for (i=0;i<Unks;i=i+1)
			    {
			    	for (j=0;j<Unks;j=j+1)
			    	{
			            arr[i][j] = arrFactors[i][j];
			        }
			    }
			    
				D1 = Determinant(3, arr);
				
			    // z saves each column before it is replaced, so the next pass can restore it;
			    // otherwise Dy and Dz would still see the constants in column 0.
			    for (i=0;i<Unks;i=i+1)
			    { 
			    	z[i] = arr[i][0];
			        arr[i][0] = arrFactors[i][Unks];
			    }
				
				Dx = Determinant(3, arr);

			    for (i=0;i<Unks;i=i+1)
			    {
			    	arr[i][0] = z[i];
			        z[i] = arr[i][1];
			        arr[i][1] = arrFactors[i][Unks];
			    }
				
				Dy = Determinant(3, arr);

			    for (i=0;i<Unks;i=i+1)
			    { 
			    	 arr[i][1] = z[i];
			         z[i] = arr[i][2];
			         arr[i][2] = arrFactors[i][Unks];
			    }
			    
				Dz = Determinant(3, arr);

				if (D1==0) 
				{
					if ((Dx==0)&&(Dy==0)&&(Dz==0)) 
					{
						if ((Dx==0) && (Dy==0) && (Dz==0)) arrResults[0] = -1;
					} else {
							arrResults[0] = 0;
					} 
				} else 
				{
				  arrResults[0]   = 1;
				  arrResults[1]   = Dx/D1;
				  arrResults[2]   = Dy/D1;
				  arrResults[3]   = Dz/D1;
				}
			
			} break;
		
		} // switch
		
	return arrResults;
		
	}
	
}
