package com.google.ads;

/**
 * Stand-in for the AdMob SDK's ad, which its listener is told of.
 */
public interface Ad {
}
