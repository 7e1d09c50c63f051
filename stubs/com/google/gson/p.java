// Stand-in for Gson's JsonSyntaxException under its shrunk name com.google.gson.p (the served one is
// final, so it extends its base JsonParseException).
package com.google.gson;

public class p extends JsonParseException {
    public p(Throwable cause) {
        super(cause);
    }
}
