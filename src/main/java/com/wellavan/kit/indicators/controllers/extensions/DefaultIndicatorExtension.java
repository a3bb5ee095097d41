/*
 * Replaces a query that equals the exact text ${xxx} with a quoted literal and hands every other
 * query to the base class, which returns it unchanged.
 */
package com.wellavan.kit.indicators.controllers.extensions;

import com.wellavan.kit.indicators.controllers.base.BaseIndicatorExtension;

public class DefaultIndicatorExtension extends BaseIndicatorExtension {

    @Override
    public String onEvaluateVariables(String query) {

        if ("${xxx}".equals(query)) {
            return "'sampleuser'";
        } else {
            return super.onEvaluateVariables(query);
        }

    }
}
