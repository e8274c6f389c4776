/*
 * Stand-in for the com.m2factory library, which no registry here serves: a drawable's id by name,
 * found as ResourceFinder finds it.
 */
package com.m2factory.a;

import com.m2factory.resources.ResourceFinder;

public class ResourceProvider {
    private static ResourceProvider instance;

    public static ResourceProvider getInstance() {
        if (instance == null) {
            instance = new ResourceProvider();
        }
        return instance;
    }

    public int getDrawableId(Class<?> idClass, String name) {
        return ResourceFinder.getInstance().getId(idClass, name);
    }
}
