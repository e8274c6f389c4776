/*
 * Stand-in for the com.m2factory library, which no registry here serves: finds a resource id as
 * the static int field of that name in a class of ids, or 0 when the class has no such field.
 */
package com.m2factory.resources;

public class ResourceFinder {
    private static ResourceFinder instance;

    public static ResourceFinder getInstance() {
        if (instance == null) {
            instance = new ResourceFinder();
        }
        return instance;
    }

    public int getId(Class<?> idClass, String name) {
        try {
            return idClass.getField(name).getInt(null);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            return 0;
        }
    }
}
