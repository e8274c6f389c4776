/*
 * Stand-in for the com.m2factory library, which no registry here serves: the library's settings,
 * ready once the library has been started.
 */
package com.m2factory.d;

public class ConfigStore {
    private static ConfigStore instance;
    private boolean ready;

    public static ConfigStore getInstance() {
        if (instance == null) {
            instance = new ConfigStore();
        }
        return instance;
    }

    public void start() {
        ready = true;
    }

    public boolean isReady() {
        return ready;
    }
}
