// Stand-in for Firebase's InstanceIdResult (see FirebaseInstanceId.java): the token QuizActivity reads.
package com.google.firebase.iid;

public interface InstanceIdResult {
    String getToken();
}
