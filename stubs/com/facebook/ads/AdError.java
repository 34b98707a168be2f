package com.facebook.ads;

/** Stand-in for the ad service's SDK, which is not rebuilt: why no ad came. */
public class AdError {
    final String message;

    AdError(String message) {
        this.message = message;
    }

    public String getErrorMessage() {
        return message;
    }
}
