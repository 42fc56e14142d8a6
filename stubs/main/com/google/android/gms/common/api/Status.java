package com.google.android.gms.common.api;

/** Stand-in for Google Play services' Status: a status code (a) and its message (b). */
public final class Status {
    public final int a;
    public final String b;

    public Status(int a, String b) {
        this.a = a;
        this.b = b;
    }
}
