public class Expression
{
	public static String Text = ""; // Chuoi bieu thuc
	public static String TRes = ""; // Chuoi ket qua
	public static int AngType = 0; // Kieu do goc: 0 = do, 2 = grad, con lai = radian
	public static long TimeSolve = 0;
	public static int ExType = 0; // Loi xay ra trong qua trinh tinh toan: 1 = loi cu phap, 2 = loi toan hoc
	public static double Result = 0; // Ket qua double
	public static boolean ToAngle = false; // Neu ket qua tra ve la mot goc thi phai chuyen ve kieu do
	private static String SubT; // Chuoi con
	private static double Ans = 0.0; // Ket qua truoc
	private static int Stack = 0; // Do sau cac cap ngoac dang xu ly
	private static int LLeft = 0; 
	private static int LRight = 0;
	static double Pi = 3.1415926535897;
	static double E = Math.E;
	//===========================================================
	private Expression(){};

	 /**
	  * Positive values get an explicit '+', so every substituted number carries its own sign;
	  * negatives already start with '-'. Zero gets no sign.
	  */
	 private static void NumReplace(String SFind, double Num) // Thay the chuoi chua mot so vao bieu thuc
	 {
	        String SNum = Double.toString(Num);
	        if (Num > 0)
	        {
	            SNum = "+" + SNum;
	        }
	        EReplace(SFind, SNum);
	 }
	
	private static boolean ChkPrefix(String S) // Kiem tra tien to cho dau nhan hay khong?
	{
		if(S.startsWith("$") || S.startsWith("?") || S.startsWith("!") || S.startsWith("Ans") || S.startsWith("°")) return true;
		else return false;
	}
	
	private static boolean ChkPrefix(char c) // Nhu ham tren
	{
		return ChkPrefix(c + "");
	}
	
	// "+-" -> "-" "-+" -> "-" "++" -> "+" "--" -> "+"
	private static void Standardize() // Chuan hoa bieu thuc dau vao (chung ta biet rang bieu thuc dau vao can duoc chuan hoa truoc khi kiem tra).
	{
		int Count = 0;
		int i = 0;
		// them mot +/- dau chuoi cho de tinh toan
		if(Text.charAt(0) != '+' && Text.charAt(0) != '-') Text = "+" + Text;
		
		// Quet cho toi khi khong con thay the nao nua.
		do
		{
			Count = 0;
			Count += EReplace("--", "+");
			Count += EReplace("++", "+");
			Count += EReplace("-+", "-");
			Count += EReplace("+-", "-");
		}
		while(Count != 0); 
				
		// .2 -> 0.2
		if(Text.charAt(0) == '.') Text = '0' + Text;
		// +.2 -> +0.2
		if(!('0' <= Text.charAt(0) && Text.charAt(0) <= '9') && Text.length() > 1 && Text.charAt(1) == '.'){
			Text = Text.charAt(0) + "0" + Text.substring(1);
		}
		char ch = '0';
		// Kiem tra xem co ky hieu do hay khong
		for(i = 0; i <= Text.length()-1; i++) {
			if(Text.charAt(i) == '°') {
				ToAngle = true;
				break;
			}
		}
		String ST = "";
		// Them dau nhan an 'x' sau mot so, ')', hang so hoac toan tu hau to
		// khi theo sau la '(', can, hang so, Ln, Sin, Cos, Tan, Log, Ans
		for(i = 1; i <= Text.length()-1; i++){
			ch = Text.charAt(i-1);
			if((ch != '+' && ch != '-')){
				if((('0' <= ch && ch <= '9') || ch == ')' || ch == '£' || ch == '&' || ChkPrefix(ch)) && ch != 'x' && ch != 'Z'){
					ST = ESub(i,i+1);
					if(ST.compareTo("(") == 0 || ST.compareTo("V") == 0 || ST.compareTo("P") == 0 || ST.compareTo("£") == 0 || ST.compareTo("&") == 0 || ST.compareTo("K") == 0 || ( '0' <= ST.charAt(0) && ST.charAt(0) <= '9' && ch == ')'))
						Text = Text.substring(0,i) + "x" + Text.substring(i, Text.length());
					ST = ESub(i,i+2);
					if(ST.compareTo("Ln") == 0)
						Text = Text.substring(0,i) + "x" + Text.substring(i, Text.length());
					ST = ESub(i, i+3);
					if(ST.compareTo("Sin") == 0 || ST.compareTo("Cos") == 0 || ST.compareTo("Tan") == 0 || ST.compareTo("Log") == 0 || ST.compareTo("Ans") == 0)
						Text = Text.substring(0, i) + "x" + Text.substring(i, Text.length());
				}
			}
		}
		// Wraps Ans in brackets by way of a temporary name, so the next NumReplace never rematches
		// the inserted "Ans". The value then sits in its own group: "2Ans" with Ans=3 becomes
		// "2x(+3.0)".
		EReplace("Ans","(Axs)");
		EReplace("Axs","Ans");
		NumReplace("Ans", Ans);
		NumReplace("&", Pi);
		NumReplace("£", E);
		// Dat so dung truoc ^ $ ? ! U vao ngoac: 2^3 -> (2)^3
		int j = 0;
		for(i = 2; i <= Text.length()-1; i++){
			ch = Text.charAt(i-1);
			if(ch != ')'){
				ch = Text.charAt(i);
				if((ch == '^' || ch == '$' || ch == '?' || ch == '!' || ch == 'U')){
					for(j = i-1; j >= 0; j--){
						if(('0' <= Text.charAt(j) && Text.charAt(j) <= '9') || Text.charAt(j) == 'e' || Text.charAt(j) == '.') continue;
						else break;
					}
					Text = Text.substring(0,j+1) + "(" + Text.substring(j+1,i) + ")" +  Text.substring(i, Text.length());
				}
			}
		}
	}
	
	private static void SubStandardize() // Giong ham tren nhung ap dung doi voi mot bieu thuc con
	{
		int Count = 0;
		do
		{
			Count = 0;
			Count += SubReplace("--","+");
			Count += SubReplace("++","+");
			Count += SubReplace("-+","-");
			Count += SubReplace("+-","-");
		}
		while(Count != 0);
	}
	private static char EChar(int i) { // Lay ky tu tai vi tri i
		return Text.charAt(Math.min(i, Text.length()-1));
	}
	private static String ESub(int St, int En) { // Lay chuoi con tu St->En-1
		St = Math.max(0, St);
		En = Math.min(En, Text.length());
		return Text.substring(St, En);
	}
	// Lay chuoi con cua Text tu St->En-1
	private static String GetSub(String Text, int St, int En) {
		St = Math.max(0, St);
		En = Math.min(En, Text.length());
		return Text.substring(St, En);
	}
	// Thay the lan xuat hien dau tien trong bieu thuc
	private static boolean EReplaceOne(String OldS, String NewS) {
		int i = 0;
		int OLen = OldS.length();
		if(OLen == 0) return false;
		for(i = 0; i <= Text.length()-1; i++)
			if(OldS.compareTo(ESub(i, i+OLen)) == 0) {
				Text = ESub(0, i) + NewS + ESub(i + OLen, Text.length());
				return true;
			}
		return false;
	}
	/**
	 * The replaced span is inclusive at both ends: SReplace("a(b)c", 1, 3, "X") gives "aXc".
	 */
	private static String SReplace(String T, int St, int En, String NewS) { // Thay the doan [St, En] cua T bang NewS
		return T.substring(0, St) + NewS + T.substring(Math.min(En+1, T.length()), T.length());
	}

	// Thay the tat ca trong chuoi con, tra ve so lan thay
	private static int SubReplace(String OldS, String NewS) {
		int i = 0;
		int OLen = OldS.length();
		int Count = 0;
		if(OLen == 0) return 0;
		for(i = 0; i <= SubT.length()-1; i++)
			if(OldS.compareTo(GetSub(SubT, i, i+OLen)) == 0) {
				SubT = GetSub(SubT, 0, i) + NewS + GetSub(SubT, i + OLen, SubT.length());
				Count++;
			}
		return Count;
	}
	// Thay the tat ca trong bieu thuc, tra ve so lan thay
	private static int EReplace(String OldS, String NewS) {
		int i = 0;
		int OLen = OldS.length();
		int Count = 0;
		if(OLen == 0) return 0;
		for(i = 0; i <= Text.length()-1; i++)
			if(OldS.compareTo(ESub(i, i+OLen)) == 0) {
				Text = ESub(0, i) + NewS + ESub(i + OLen, Text.length());
				Count++;
			}
		return Count;	
	}
	
	// Lay so ben phai vi tri id, vi du SubT == "g2x3", id = 0 thi LRight = 2 va ket qua la 2
	private static double GetRightNum(int id) {
		int i = id;
		double n = 0;
		boolean PNum = false;
		char c = 0;

		if(i >= SubT.length()-1) {
			ExType = 1;
			return 0;
		} // Khong co so ben phai
		do {
			i++;
			c = SubT.charAt(i);
			if(c == 'e' || c == 'E') {
				i++;
				if(i >= SubT.length()) {ExType = 1; return 0;}
				if(SubT.charAt(i) == '+' || SubT.charAt(i) == '-') i++;
				if(i >= SubT.length()) {ExType = 1; return 0;}
				c = SubT.charAt(i);
			}
			// A sign ends the number only after a digit has been seen; signs before the first
			// digit belong to this number.
			if(i > id+1 && (c == '+' || c == '-') && PNum) break;
			if(c == '^') break;
			if(c == '/') break;
			if('A' <= c && c <= 'Z') break;
			if('a' <= c && c <= 'z') break;
			if(c == '°') break;
			if('0' <= c && c <= '9') PNum = true;
		} while(i < SubT.length()-1);
		
		// If the scan reached the last character and it is a digit, that digit is included.
		if(i >= SubT.length()-1) if('0' <= SubT.charAt(i) && SubT.charAt(i) <= '9') i = SubT.length();

		LRight = i;
		int NumM = 0;
		int StR = 0;
		String St = SubT.substring(id+1, i);
		// .2 -> 0.2
		for(i = 0; i <= St.length()-1; i++)
			if(St.charAt(i) == '.'){
				if(i == 0) {St = "0" + St; break;}
				c = St.charAt(i-1);
				if(!('0' <= c && c <= '9')) {
					St = St.substring(0, i) + "0" + St.substring(i, St.length());
					break;
				}
			}
		
		for(i = 0; i <= St.length()-1; i++){
			c = St.charAt(i);
			if(c == '-') NumM++; // Dem so dau tru
			if(c == 'x' || c == 'Z') {ExType = 1; return 0;}
			if('0' <= c && c <= '9') { StR = i; break;}
		}
		
		try{
			n = Double.parseDouble(St.substring(StR, St.length()));
			if(NumM%2 == 1) n = -n;
		} catch(NumberFormatException e){
			ExType = 1;
			return 0;
		}
		return n;
	}
	
	// Lay so ben trai vi tri id, vi tri bat dau duoc luu vao LLeft
	private static double GetLeftNum(int id) {
		int i = id;
		double n = 0;
		char c = '0';

		if(i-1 < 0) {ExType = 1; return 0;} // Khong co so ben trai
		do {
			i--;

			c = SubT.charAt(i);
			// Steps over "e+"/"e-" so an exponent is not taken as the number's start.
			if((c == '+' || c == '-') && (i >= 2) && (SubT.charAt(i-1) == 'E' || SubT.charAt(i-1) == 'e'))
				i -= 2;
			if(c == 'E' || c == 'e') i--;
			
			c = SubT.charAt(i);
			if(c == '+' || c == '-') break;
			if('a' <= c && c < 'z' && c != 'e') {i++; break;}
			if('A' <= c && c < 'Z' && c != 'E') {i++; break;}
			if(c == '$') {i++; break;}
			if(c == '?') {i++; break;}
			if(c == '^') {i++; break;}
			if(c == '/') {i++; break;}
			if(c == '°') {i++; break;}
		}
		while(i > 0);
		LLeft = i;
		
		try{
			n = Double.parseDouble(SubT.substring(i, id));
		} catch(NumberFormatException e){
			ExType = 1;
			return 0;
		}
		return n;
	}
	// Convert the angle to radian from the unit of Degrees, Gras, Radian
	private static double ConvertAngToRad(double Ang) { // Radian = Degrees * pi/180
		if(AngType == 0) Ang = Ang * MathE.Pi / 180;
		if(AngType == 2) Ang = Ang * MathE.Pi / 200;
		return Ang;
	}
	// To convert angle
	private static double ConvertAngToType(int Type, double Ang) { // Degrees =  Radian * 180/pi or Gras = Radian * 200/pi
		if(Type == 0) return MathE.Sensitive(Ang * 180 / MathE.Pi);
		if(Type == 2) return MathE.Sensitive(Ang * 200 / MathE.Pi);
		return MathE.Sensitive(Ang);
	}
	// Doc phan phut/giay tiep theo cua goc dang x°y°z
	private static double GetNextAngle(int id, int Step) {
		double Tmp = GetRightNum(id);
		
		// With no minutes part (nothing, a sign or no number after the degree sign), this resets the
		// error and sets LRight to the degree sign so the caller replaces only the degree number.
		if(ExType != 0 || SubT.charAt(id+1) == '+' || SubT.charAt(id+1) == '-') {LRight = id; ExType = 0; return 0;}
		char c = SubT.charAt(Math.min(LRight, SubT.length()-1));
		char c2 = SubT.charAt(Math.min(LRight+1, SubT.length()-1));
		
		if(c == '°' && '0' <= c2 && c2 <= '9'){
			double TNext = 0;
			if(Step < 3) TNext = GetNextAngle(Math.min(LRight, SubT.length()-1), Step+1);
			Tmp += TNext/60;
			return Tmp;
		}
		
		if(c != '°') {ExType = 1; return 0;}
		ExType = 0;
		return Tmp;
	}
	
	// Giai cac toan tu hau to: x$ -> x^2, x? -> x^3, x! -> giai thua, x° -> goc
	private static int SolveFuncLeft() {
		String ST = "";
		String ResT = "";
		double Ln = 0;
		double Rs = 0;
		for(int id = 0; id <= SubT.length()-1; id++){
			ST = SubT.substring(id, id+1);
			if(ST.compareTo("$") == 0 || ST.compareTo("?") == 0 || ST.compareTo("!") == 0 || ST.charAt(0) == '°'){
				Ln = GetLeftNum(id);
				if(ExType != 0) return 0;
				if(ST.charAt(0) == '$') Rs = MathE.Pow(Ln, 2);
				if(ST.charAt(0) == '?') Rs = MathE.Pow(Ln, 3);
				if(ST.charAt(0) == '!') {
					if(Ln != Math.floor(Ln)) {ExType = 2; return 0;}
					if(Ln < 0) {ExType = 2; return 0;}
					Rs = MathE.Factorial(Math.abs(Ln));
				}			
				// "30°30°" becomes 30 + 30/60 = 30.5 in the current angle unit.
				if(ST.charAt(0) == '°') {
					Ln = GetLeftNum(id);
					double Rn2 = GetNextAngle(id, 2);
					if(ExType != 0) return 0;
					Rs = Ln + Rn2/60;
					id = LRight;
				}
				ResT = Double.toString(Rs);
				if(ResT.charAt(0) != '-') ResT = "+" + ResT;
				SubT = SReplace(SubT, LLeft, id, ResT);
				id = 0;
			}
		}
		return 1;
	}
	
	/**
	 * Evaluates roots and powers before fractions. A failed operand read clears ExType and leaves
	 * the text for later stages.
	 */
	private static int SolveFuncMid() { // Xu ly x^y, xUy (can bac y) va phan so x/y
		String ST = "";
		String ResT = "";
		double Ln = 0;
		double Rn = 0;
		double Rs = 0;
		
		int id;
		for(id = 0; id <= SubT.length()-1; id++){
			ST = SubT.substring(id, Math.min(id+1, SubT.length()));
			if(ST.compareTo("U") == 0 || ST.compareTo("^") == 0){
				Rn = GetRightNum(id);
				Ln = GetLeftNum(id);
				if(ExType == 0){
					if(ST.compareTo("U") == 0){
						if(Rn < 0) {
							if(Ln != Math.floor(Ln)) {ExType = 2; return 0;}
							// An odd-integer index is required for the real root of a negative
							// radicand.
							if(Ln%2 == 0) {ExType = 2; return 0;}
						}
						Rs = MathE.RealRoot(Rn, Ln);
					}
					if(ST.compareTo("^") == 0) Rs = MathE.Pow(Ln, Rn);
					ResT = Double.toString(Rs);
					if(ResT.charAt(0) != '-') ResT = "+" + ResT;
					SubT = SReplace(SubT, LLeft, LRight - 1, ResT);
					id = 0;
				}
				else ExType = 0;
			}
		}	

		for(id = 0; id <= SubT.length()-1; id++){
			ST = SubT.substring(id, Math.min(id+1, SubT.length()));
			if(ST.compareTo("/") == 0){
				Rn = GetRightNum(id);
				Ln = GetLeftNum(id);
				if(ExType == 0){
					if(ST.compareTo("/") == 0){
						// The pattern a/b/c is read as the mixed number a + b/c, e.g. 1/1/2 gives
						// (1*2+1)/2 = 1.5.
						if(SubT.charAt(Math.min(LRight, SubT.length()-1)) == '/'){
							double Tmp = GetRightNum(LRight);
							if(Tmp == 0) {ExType = 2; return 0;}
							if(ExType == 0) Rs = (Ln*Tmp + Rn)/Tmp;
						}
						else{
							if(Rn == 0) {ExType = 2; return 0;}
							Rs = Ln/Rn;
						}
						if(ExType == 0){
							ResT = Double.toString(Rs);
							if(ResT.charAt(0) != '-') ResT = "+" + ResT;
							SubT = SReplace(SubT, LLeft, LRight - 1, ResT);
							id = 0;
						}
						else ExType = 0;
					}
				}
				else ExType = 0;
			}
		}
		return 1;		
	}

	/**
	 * Scans right to left, so nested prefix functions apply innermost first: "SinSin30" solves
	 * "Sin30" before the outer Sin.
	 */
	private static int SolveFuncRight() {
		String ST = "";
		String ResT = "";
		double Ln = 0;
		double Rn = 0;
		double Rs = 0;

		for(int id = (SubT.length()-1); id >= 0; id--){
			ST = SubT.substring(id, Math.min(id+4, SubT.length()));
			// Inverse functions are found by their "R" suffix before the plain 3-letter names are
			// tried. Results are converted back to the current angle unit.
			if(ST.compareTo("SinR") == 0 || ST.compareTo("CosR") == 0 || ST.compareTo("TanR") == 0){
				LLeft = id;		
				Rn = GetRightNum(id+3);
				if(ExType != 0) return 0;
				if(ST.compareTo("SinR") == 0) {
					if(Math.abs(Rn) > 1) {ExType = 2; return 0;}
					Rs = ConvertAngToType(AngType, MathE.ArcSin(Rn));
				}
				if(ST.compareTo("CosR") == 0) {
					if(Math.abs(Rn) > 1) {ExType = 2; return 0;}
					Rs = ConvertAngToType(AngType, MathE.ArcCos(Rn));
				}
				if(ST.compareTo("TanR") == 0) {
					Rs = ConvertAngToType(AngType, MathE.ArcTan(Rn));
				}
				ResT = Double.toString(Rs);
				if(Rs > 0) ResT = "+" + ResT;
				
				SubT = SReplace(SubT, LLeft, LRight - 1, ResT);
				id = SubT.length() - 1;
			}
			

			ST = SubT.substring(id, Math.min(id+1, SubT.length()));
			if(ST.compareTo("V") == 0 || ST.compareTo("U") == 0 || ST.compareTo("K") == 0 || ST.compareTo("/") == 0 || ST.compareTo("^") == 0){ // V: can bac hai, K: can bac ba, U: can bac n
				LLeft = id;
				
				Rn = GetRightNum(id);
				if(ExType != 0) return 0;

				if(ST.compareTo("V") == 0){
					if(Rn < 0) {ExType = 2; return 0;}
					Rs = Math.sqrt(Rn);
				}
				if(ST.compareTo("K") == 0){
					Rs = MathE.RealRoot(Rn,3);
				}
				if(ST.compareTo("U") == 0){
					Ln = GetLeftNum(id);
					if(ExType != 0) return 0;
					if(Rn < 0) {
						if(Ln != Math.floor(Ln)) {ExType = 2; return 0;}
						if(Ln%2 == 0) {ExType = 2; return 0;}
					}
					Rs = MathE.RealRoot(Rn, Ln);
				}
				if(ST.compareTo("^") == 0){
					Ln = GetLeftNum(id);
					if(ExType != 0) return 0;
					Rs = MathE.Pow(Ln, Rn);
				}
				if(ST.compareTo("/") == 0){
					Ln = GetLeftNum(id);
					if(Rn == 0) {ExType = 2; return 0;}
					Rs = Ln/Rn;
				}
				ResT = Double.toString(Rs);
				if(ResT.charAt(0) != '-') ResT = "+" + ResT;
				SubT = SReplace(SubT, LLeft, LRight - 1, ResT);
				id = SubT.length() - 1;
			}
			else {
				ST = SubT.substring(id, Math.min(id+3, SubT.length()));
				if(ST.compareTo("Sin") == 0 || ST.compareTo("Cos") == 0 || ST.compareTo("Tan") == 0 || ST.compareTo("Log") == 0){
					LLeft = id;
					Rn = GetRightNum(id + 2);
					if(ST.compareTo("Sin") == 0) {
						Rn = ConvertAngToRad(Rn);
						Rs = MathE.Sensitive(Math.sin(Rn));
					}	
					if(ST.compareTo("Cos") == 0) {
						Rn = ConvertAngToRad(Rn);
						Rs = MathE.Sensitive(Math.cos(Rn));
					}	
					if(ST.compareTo("Tan") == 0) {
						Rn = ConvertAngToRad(Rn);
						if(MathE.Sensitive(Math.abs(Rn/(Math.PI/2)))%2 == 1) {ExType = 2; return 0;}
						Rs = MathE.Sensitive(Math.tan(Rn));
					}
					if(ST.compareTo("Log") == 0) {
						// Only negatives are rejected here; zero goes on to MathE.Log.
						if(Rn < 0) {ExType = 2; return 0;}
						Rs = MathE.Log(Rn);
					}
					ResT = Double.toString(Rs);
					if(Rs > 0) ResT = "+" + ResT;
					SubT = SReplace(SubT, LLeft, LRight - 1, ResT);
					id = SubT.length() - 1;							
				}
			}


			ST = SubT.substring(id, Math.min(id+2, SubT.length()));
			if(ST.compareTo("Ln") == 0){ // Logarit tu nhien
				LLeft = id;
				Rn = GetRightNum(id + 1);
				if(ST.compareTo("Ln") == 0) {
					if(Rn < 0) {ExType = 2; return 0;}
					Rs = MathE.Sensitive(MathE.Ln(Rn));
				}	
				ResT = Double.toString(Rs);
				if(Rs > 0) ResT = "+" + ResT;
				SubT = SReplace(SubT, LLeft, LRight - 1, ResT);
				id = SubT.length() - 1;							
			}


		}
		return 1;
	}
	
	private static int SolveFuncMid2() { // Xu ly phan so x/y
		String ST = "";
		String ResT = "";
		double Ln = 0;
		double Rn = 0;
		double Rs = 0;
		

		for(int id = 0; id <= SubT.length()-1; id++){
			ST = SubT.substring(id, Math.min(id+1, SubT.length()));
			if(ST.compareTo("/") == 0){
				Rn = GetRightNum(id);
				Ln = GetLeftNum(id);
				if(ExType != 0) return 0;
				if(ST.compareTo("/") == 0){
					if(SubT.charAt(LRight) == '/'){
						double Tmp = GetRightNum(LRight);
						if(ExType != 0) return 0;
						if(Tmp == 0) {ExType = 2; return 0;}
						Rs = (Ln*Tmp + Rn)/Tmp;
					}
					else{
						if(Rn == 0) {ExType = 2; return 0;}
						Rs = Ln/Rn;
					}
					ResT = Double.toString(Rs);
					if(ResT.charAt(0) != '-') ResT = "+" + ResT;
					SubT = SReplace(SubT, LLeft, LRight - 1, ResT);
					id = 0;
				}
			}
		}
		return 1;		
	}
	
	// Giai bieu thuc nam giua hai ngoac tai Str va End, roi thay ket qua vao Text
	private static void Exp_Solve(int Str, int End) {
		String ResT = "";
		SubT = Text.substring(Str+1, End);

		SolveFuncLeft(); if(ExType != 0) return;
		SolveFuncMid(); if(ExType != 0) return;
		SolveFuncRight(); if(ExType != 0) return;
		SubStandardize();

		// Nhan, chia
		for(int i3 = 0; i3 <= SubT.length()-1; i3++){
			switch(SubT.charAt(i3)){		
				case 'Z': {		
					double Ln = GetLeftNum(i3);
					double Rn = GetRightNum(i3);
					if(ExType != 0) return;
					if(Rn != 0){	
						double Rs = Ln/Rn;
						ResT = Double.toString(Rs);
						if(ResT.charAt(0) != '-') ResT = "+" + ResT;
						SubT = SReplace(SubT, LLeft, LRight - 1, ResT);
						i3 = 0;
					}
					else{ExType = 2; return;}
				} break;
				case 'x': {
					double Ln = GetLeftNum(i3);
					double Rn = GetRightNum(i3);
					if(ExType != 0) return;
						double Rs = Ln*Rn;
						ResT = Double.toString(Rs);
						if(ResT.charAt(0) != '-') ResT = "+" + ResT;
						SubT = SReplace(SubT, LLeft, LRight - 1, ResT);
						i3 = 0;	
				}					
			}
		}
		
		SubStandardize();
		
		// Cong, tru
		for(int i3 = 0; i3 <= SubT.length()-1; i3++){
			// Skips a leading sign and a sign right after e/E, since those belong to a number, not
			// to an addition.
			if(i3 != 0 && SubT.charAt(i3-1) != 'E' && SubT.charAt(i3-1) != 'e')
				switch(SubT.charAt(i3)){		
					case '+': {
						double Ln = GetLeftNum(i3);
						double Rn = GetRightNum(i3);
						if(ExType != 0) return;
						double Rs = Ln+Rn;
						ResT = Double.toString(Rs);
						if(ResT.charAt(0) != '-') ResT = "+" + ResT;
						SubT = SReplace(SubT, LLeft, LRight - 1, ResT);
						i3 = 0;	
					} break;
					case '-': {
						double Ln = GetLeftNum(i3);
						double Rn = GetRightNum(i3);	
						if(ExType != 0) return;
						double Rs = Ln-Rn;
						ResT = Double.toString(Rs);
						if(ResT.charAt(0) != '-') ResT = "+" + ResT;
						SubT = SReplace(SubT, LLeft, LRight - 1, ResT);
						i3 = 0;
					} break;
				}
		}
		
		// A leading sign lets the result join onto the surrounding text unambiguously. The
		// replacement includes both brackets.
		if(SubT.charAt(0) != '+' && SubT.charAt(0) != '-') SubT = "+" + SubT; 
		Text = SReplace(Text, Str, End, SubT);
	}
	
	/**
	 * Solves the innermost group first by recursing on each '('. The first ')' hands its group to
	 * Exp_Solve, which rewrites Text, and the call returns. An empty "()" sets a syntax error.
	 */
	private static void Try(int Index){ // Giai de quy cac cap ngoac
		int IsMark = 0; if(Text.charAt(Index) == '(') IsMark = 1; else IsMark = 0;
			
		Stack++;
		for(int i = Index+IsMark; i <= Text.length()-1; i++){
			if(Text.charAt(i) == ')' && Text.charAt(i-1) == '(') ExType = 1;
			if(Text.charAt(i) == ')') {Exp_Solve(Index, i); return;}
			else if(Text.charAt(i) == '(') Try(i);
			if(ExType != 0) return;
		}
		Stack--;
	}
	
	/**
	 * Greatest common divisor by repeated subtraction; both inputs must be positive.
	 */
	public static double UCLN(double a, double b)
	{
		do
		{
			if(a > b) a = a - b;
			else b = b - a;
		}
		while(a != b);
		return a;
	}
	
	/**
	 * Splits a decimal value into whole, minutes and seconds: 30.5 gives "30.0°30.0'0.0".
	 */
	public static String ConvToAngle(double n)
	{
		String S = "";
		double T = n - Math.floor(n);
		S = Double.toString(Math.floor(n)) + "°";
		T = T * 60;
		S = S + Double.toString(Math.floor(T)) + "'";
		T = T - Math.floor(T);
		S = S + Double.toString(Math.floor(T * 60));
		return S;
	}
	/**
	 * Strings in exponent form are returned unchanged. Otherwise the value is cut to NRadix
	 * decimals and 10^-NRadix is added to its magnitude; the result is used only if it is shorter
	 * than the cut string.
	 */
	public static String RefreshText(String st, double NRadix)
	{
		int Idc,nd;
		Idc=0;nd=0;
		double Ep, mark, Tmp;
		Ep=MathE.Pow(10,-NRadix);
		mark=1;
		String nst = "";
		nd=(int)NRadix;
		for(int i=0;i<st.length();i++)
			if(st.charAt(i)=='e'||st.charAt(i)=='E')return st;
		for(int i=0;i<st.length();i++)
			if(st.charAt(i)=='.'){Idc=i;break;}
		if(Idc != 0){
			nst=st;
			st=st.substring(0,Math.min(Idc+nd+1,st.length()));
			try
			{
				Tmp=Double.parseDouble(st);
			}
			catch(NumberFormatException e)
			{
				return nst;
			}
			if(Tmp<0)mark=-1;
			Tmp=Math.abs(Tmp);
			Tmp+=Ep;
			Tmp=Tmp*mark;
			nst=Double.toString(Tmp);
			if(nst.length()<st.length())return nst;
		}
        return st;
	}
	
	/**
	 * Scales n by 1e11 before taking the common divisor with 1e11.
	 */
	public static String ConvToFrac(double n)
	{
		double Tmp = n*1000000000*100;
		double T = UCLN(Tmp, 100000000000.0);
		return Double.toString(n / T);
	}
	
	/**
	 * Entry point. It resets the outputs and error flag, normalises the text, wraps it in one
	 * outer pair of brackets so Try(0) solves the whole thing, and updates Ans only when
	 * evaluation succeeds.
	 */
	public static void Solve(String Text_)
	{
		long Ts0 = System.currentTimeMillis();
		Text = Text_; TRes = ""; Result = 0; ExType = 0; Stack = 0; ToAngle = false;
		if(Text_.length() <= 0) return;
		
		Standardize();
		// The outer brackets let Exp_Solve treat the full expression like any bracketed group.
		// After solving, Text is a signed number such as "+5.0".
		Text = "(" + Text + ")";
		Try(0);
		
		switch(ExType){
			case 0: 
				TRes = Text; 
				try
				{
					// A leftover operator or unmatched bracket makes this parse fail, and that is
					// reported as a syntax error.
					Result = Double.parseDouble(TRes);
					TRes = Double.toString(Result);
				}
				catch(NumberFormatException e)
				{
					ExType = 1;
					TRes = "Syntax ERROR";
					break;
				}
				TRes = RefreshText(TRes, 11); 
				
				if(ToAngle) 
				{
					TRes = ConvToAngle(Result);
				}
				// Ans keeps its previous value after any error.
				Ans = Result;
			break;
			case 1: 
				TRes = "Syntax ERROR"; 
			break;
			case 2: 
				TRes = "Math ERROR"; 
			break;
		}
		if(Text_.compareTo("(.)(.)") == 0) TRes = "DevUser: So Sexy ^_^!";
		TimeSolve = System.currentTimeMillis() - Ts0;
	}
}
