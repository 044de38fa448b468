package com.google.firebase.iid;

/** Stand-in for Firebase instance id (not served here): the token of this install. */
public interface InstanceIdResult {
    String getToken();
}
