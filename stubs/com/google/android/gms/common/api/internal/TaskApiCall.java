// Stand-in for Play services' TaskApiCall (not served): a location call, features the providers to
// ask in order, methodKey the call's method code.
package com.google.android.gms.common.api.internal;

public final class TaskApiCall {
    public final String[] features;
    public final int methodKey;

    TaskApiCall(String[] features, int methodKey) {
        this.features = features;
        this.methodKey = methodKey;
    }

    public static final class Builder {
        public String[] features;
        public int methodKey;

        public TaskApiCall build() {
            return new TaskApiCall(features, methodKey);
        }
    }
}
