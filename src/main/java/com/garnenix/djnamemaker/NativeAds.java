package com.garnenix.djnamemaker;

/**
 * Type of MainActivity's native ad field. Ads are loaded and shown by MainActivity itself.
 */
public class NativeAds {
}
