/**
 * Factory that wraps a plain string in the local StringGetter directly, with no lookup.
 */
public class Strings {
 
    public static StringGetter getter(String s) {
        return new StringGetter(s);
    }
 
}
