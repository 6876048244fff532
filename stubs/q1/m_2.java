// Stand-in for Play services' API call builder (not served): a location request, e the providers
// to ask in order, d the request's method code.
package q1;

public final class m_2 {
    public String[] e;
    public int d;

    /** The built request is the builder itself. */
    public m_2 a() {
        return this;
    }
}
