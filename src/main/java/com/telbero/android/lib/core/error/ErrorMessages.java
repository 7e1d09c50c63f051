/*
 * Holds the resource provider from which the error dialog reads its title, message and button
 * text.
 */
package com.telbero.android.lib.core.error;

import com.telbero.android.lib.utils.ResourceProvider;

public final class ErrorMessages {
    ResourceProvider resources;

    public ErrorMessages(ResourceProvider resources) {
        this.resources = resources;
    }
}
