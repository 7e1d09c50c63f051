// Stand-in for the Intercom SDK (outside service): io.intercom.android.sdk.UserAttributes.
package io.intercom.android.sdk;

import java.util.Map;

/**
 * Stand-in for the Intercom SDK's user attributes (outside service): keeps the custom attributes.
 */
public class UserAttributes {

    public final Map<String, Object> customAttributes;

    UserAttributes(Map<String, Object> customAttributes) {
        this.customAttributes = customAttributes;
    }

    public static class Builder {

        private Map<String, Object> customAttributes;

        public Builder withCustomAttributes(Map<String, Object> attributes) {
            customAttributes = attributes;
            return this;
        }

        public UserAttributes build() {
            return new UserAttributes(customAttributes);
        }
    }
}
