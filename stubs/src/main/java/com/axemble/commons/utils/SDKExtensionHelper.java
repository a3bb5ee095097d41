/* Stand-in for the host portal's SDK: creates extension classes by name and fires their events. */
package com.axemble.commons.utils;

import com.axemble.vdoc.sdk.utils.Logger;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;

public final class SDKExtensionHelper {

    private static final Logger LOG = Logger.getLogger(SDKExtensionHelper.class);

    private SDKExtensionHelper() {
    }

    /** One instance of each named class; with init, its public init() is called where it has one. A class that can't be made is left out. */
    public static Collection<Object> getExtensionClasses(Collection<String> classNames, boolean init) {
        Collection<Object> extensions = new ArrayList<>();
        for (String className : classNames) {
            try {
                Object extension = Class.forName(className).getConstructor().newInstance();
                if (init) {
                    for (Method method : extension.getClass().getMethods()) {
                        if (method.getName().equals("init") && method.getParameterCount() == 0) {
                            method.invoke(extension);
                        }
                    }
                }
                extensions.add(extension);
            } catch (ReflectiveOperationException | RuntimeException e) {
                LOG.error("Unable to create the extension " + className + ": " + e);
            }
        }
        return extensions;
    }

    /** Calls the method on each extension that has it and answers the first String that is not null. */
    public static String fireStringEvent(Collection<?> extensions, String methodName, Class<?>[] types, Object[] arguments) {
        for (Object extension : extensions) {
            try {
                Object value = extension.getClass().getMethod(methodName, types).invoke(extension, arguments);
                if (value instanceof String) {
                    return (String) value;
                }
            } catch (NoSuchMethodException e) {
                // this extension does not listen to that event
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        return null;
    }
}
