/* Stand-in for the Unity SCAR adapter's d_2 (shrunk name): what an adapter is built with and hands on to each ad it makes. */
package com.unity3d.scar.adapter.common;

public interface d_2 {
}
