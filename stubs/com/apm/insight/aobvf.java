// Stand-in for the APMInsight SDK: only the members this app calls; it has no device id.
package com.apm.insight;

public class aobvf {
    private static final aobvf instance = new aobvf();

    public static aobvf ohbvi() {
        return instance;
    }

    public String vizhe() {
        return "";
    }
}
