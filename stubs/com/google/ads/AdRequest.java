/*
 * Stand-in for the old AdMob banner SDK: a request for an ad, which nothing fetches.
 */
package com.google.ads;

public class AdRequest {
}
