package com.google.firebase.messaging;

/**
 * Stand-in for the push messaging SDK: a received message.
 */
public final class RemoteMessage {
}
