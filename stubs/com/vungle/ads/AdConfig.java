/* Stand-in for Vungle's AdConfig: the options of one ad (none are set here). */
package com.vungle.ads;

public class AdConfig {
}
