package com.google.android.gms.analytics;

/**
 * Plain stand-in for an analytics tracker: it sends nothing.
 */
public class Tracker {
}
