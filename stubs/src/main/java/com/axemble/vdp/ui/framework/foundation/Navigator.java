/* Stand-in for the host portal's SDK: the navigator of the page being rendered. */
package com.axemble.vdp.ui.framework.foundation;

import com.axemble.vdp.ui.framework.composites.base.CtlAbstractNavigation;

public class Navigator {

    private static final ThreadLocal<Navigator> CURRENT = new ThreadLocal<>();

    private final ExecutionContext executionContext;
    private final CtlAbstractNavigation currentNavigation = new CtlAbstractNavigation();
    private int widgets;

    public Navigator(String contextPath) {
        executionContext = new ExecutionContext(new Request(contextPath));
    }

    public static Navigator getNavigator() {
        return CURRENT.get();
    }

    /** Called by the host before it renders a page. */
    public static void setNavigator(Navigator navigator) {
        CURRENT.set(navigator);
    }

    /** An id unique on the page. */
    public String registerWidget(Object widget) {
        return "widget" + (++widgets);
    }

    public ExecutionContext getExecutionContext() {
        return executionContext;
    }

    public CtlAbstractNavigation getCurrentNavigation() {
        return currentNavigation;
    }

    public record ExecutionContext(Request getRequest) {
    }

    public record Request(String getContextPath) {
    }
}
