/* Stand-in for the Unity SCAR adapter's signal group (shrunk name a_2): the group a signal request belongs to, handed on by signal providers. */
package com.unity3d.scar.adapter.common;

public class a_2 {
}
