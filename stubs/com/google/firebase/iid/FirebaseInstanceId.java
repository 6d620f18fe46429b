// Stand-in for Firebase Instance ID: hands out a random id, made once per instance.
package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId instance = new FirebaseInstanceId();
    /**
     * A new id is made each process, whereas the real id persists across app launches.
     */
    private final InstanceIdResult result = new InstanceIdResult(UUID.randomUUID().toString());

    public static FirebaseInstanceId getInstance() {
        return instance;
    }

    // an already completed task
    public Task<InstanceIdResult> getInstanceId() {
        return Tasks.forResult(result);
    }
}
