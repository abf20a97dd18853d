/* Stand-in for Firebase Remote Config's config update under the shrunk name a_2: the code passes it along and reads nothing from it. */
package com.google.firebase.remoteconfig;

public class a_2 {
}
