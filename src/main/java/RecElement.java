final class	RecElement {

		/**
		 * Text is the expression the user enters, TRes its result as text.
		 */
		public String Text;     // - expression
		public String TRes;     // - text result
		public String SubT;	  // - part of text...
		/**
		 * CanEdit allows editing the expression; CanMove allows moving and resizing.
		 */
		public boolean CanEdit; // - can edit Text (Expr)
		public boolean CanMove; // - can move and size..
		public double Result;
		
		RecElement() {

			 Text    = "";
			 TRes    = "";
			 SubT	  = "";
			 CanEdit = true;
			 CanMove = true;
			 Result  = 0;

		}
	}
