package com.facebook.ads;

/** Stand-in for the ad service's SDK, which is not rebuilt: an ad. */
public interface Ad {
}
