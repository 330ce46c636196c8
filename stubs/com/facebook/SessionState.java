// Stand-in for the Facebook SDK 3.x: states of a Session.
package com.facebook;

public enum SessionState {
    CREATED, OPENING, OPENED, OPENED_TOKEN_UPDATED, CLOSED
}
