/**
 * Wraps a fixed string as a Logisim StringGetter, returning it unchanged on every call.
 */
public class StringGetter implements com.cburch.logisim.util.StringGetter {
    private String string;
 
    public StringGetter(String s) {
        this.string = s;
    }
 
    public String get() {
        return string;
    }
}
