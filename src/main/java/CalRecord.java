/*
 * Keeps a history of up to 60 calculator entries as RecElement objects in a Vector, in insertion
 * order. Entries are appended at the end or replaced at an index; when the table is full,
 * appending drops the oldest entry at index 0. Type 0 entries are marked neither editable nor
 * movable.
 */
import java.util.Vector;

/**
 * Storico calcoli
 */
public class CalRecord {
    Vector Data = new Vector();

    int Focus = 0;

    private static int MaxEl = 60; //dati salvabili

    public CalRecord() {
        ClearTable();
    }

    public void ClearTable(){
        Data.removeAllElements();
        Focus = 0;
    }

    /**
     * Replaces the entry when Index is below the size and returns Index; otherwise appends and
     * returns the new size, or MaxEl after dropping the oldest.
     */
    private int AddElement(String Text,String TRes,String SubT,double Result,int Type,int Index) {
        //se Index>=Data.size() lo aggiungo al fondo altrimenti lo cambio in quella posizione
        RecElement R = new RecElement();
        R.Text = Text;
        R.TRes = TRes;
        R.Result = Result;
        R.SubT = SubT;
        //solo per type 0 (solo per visualizzare) Altrimenti Editabile!
        if (Type==0){
            R.CanEdit = false;
            R.CanMove = false;
        }
        if (Index<Data.size()) {
            Data.setElementAt(R,Index);
            return Index;
        } else {
            if (Data.size() < MaxEl) {
                Data.addElement(R);
                return Data.size();
            } else {
                // At 60 entries the oldest is dropped first, so the size stays 60 and 60 is
                // returned.
                Data.removeElementAt(0); // "Pop"
                Data.addElement(R); // "Push"
            }
            return MaxEl;
        }
    }

    public int SetElement(String Text,String TRes,String SubT,double Result,int Type,int Index) {
        return AddElement(Text,TRes,SubT,Result,Type,Index);
    }

    public int AddElement(String Text,String TRes,String SubT,double Result,int Type) {
        // MaxEl+1 is 61, which is never below the size, so this always appends.
        return AddElement(Text,TRes,SubT,Result,Type,(MaxEl+1));
    }

    /**
     * Returns null for any index outside 0 to size-1.
     */
    public RecElement GetElement(int Index) {
        if ((0<=Index) && Index<Data.size()) {
            return (RecElement)Data.elementAt(Index);
        } else {
            return null;
        }
    }

}
