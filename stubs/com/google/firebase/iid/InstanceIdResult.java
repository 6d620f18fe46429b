// Stand-in for Firebase Instance ID: the result of getInstanceId.
package com.google.firebase.iid;

public class InstanceIdResult {
    private final String id;

    InstanceIdResult(String id) {
        this.id = id;
    }

    // the instance id (token)
    public String a() {
        return id;
    }
}
