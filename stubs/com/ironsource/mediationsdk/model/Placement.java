/* Stand-in for IronSource's Placement: the placement a rewarded video was shown in (nothing is read from it here). */
package com.ironsource.mediationsdk.model;

public class Placement {
}
