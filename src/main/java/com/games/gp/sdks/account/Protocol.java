package com.games.gp.sdks.account;

/**
 * A server reply: head carries the status, body the data (null when there is none).
 */
public class Protocol<T> {
    /**
     * null when the reply was not JSON; UserNet.post leaves it unset then.
     */
    public Head head;
    public T body;

    public static class Head {
        /** -1 on login: no such user. */
        public int status;
    }
}
