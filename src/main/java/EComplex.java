/**
 * Numero complesso
 */
final class EComplex {
    /**
     * Real and imaginary parts; a new instance holds zero.
     */
    public double Real = 0;
    public double Im = 0;

    public EComplex(){
    }

}
