package com.telbero.android.lib.core.cache;

/**
 * The cached boot app: its command collection (JSON) and the identifier of its version.
 */
public class BootAppData {
    public String data;
    public String identifier;

    public BootAppData(String data, String identifier) {
        this.data = data;
        this.identifier = identifier;
    }
}
