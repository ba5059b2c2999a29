// Stand-in for Firebase Cloud Messaging (com.google.firebase.messaging), which needs Google Play
// services: topic subscriptions are kept in memory.
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class FirebaseMessaging {
    private static final FirebaseMessaging instance = new FirebaseMessaging();
    private final Set<String> topics = Collections.synchronizedSet(new LinkedHashSet<>());

    private FirebaseMessaging() {
    }

    public static FirebaseMessaging getInstance() {
        return instance;
    }

    public void subscribeToTopic(String topic) {
        topics.add(topic);
    }

    // Stand-in only: the topics subscribed to.
    public Set<String> getSubscribedTopics() {
        return Collections.unmodifiableSet(topics);
    }
}
