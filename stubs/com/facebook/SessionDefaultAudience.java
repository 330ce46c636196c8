// Stand-in for the Facebook SDK 3.x: default audience of what the app publishes.
package com.facebook;

public enum SessionDefaultAudience {
    FRIENDS
}
