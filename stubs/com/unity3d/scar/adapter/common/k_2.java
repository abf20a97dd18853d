/* Stand-in for the Unity SCAR adapter's base adapter (shrunk name k_2): keeps the signal provider a subclass sets, its loaded ads by key, and the d_2 it was built with. */
package com.unity3d.scar.adapter.common;

import java.util.Map;
import java.util.HashMap;

public abstract class k_2 {
    /** The signal provider; set by the subclass's constructor. */
    protected Object a;
    /** Loaded ads, put in by the subclass once their load succeeds. */
    protected Map<String, Object> b = new HashMap<>();
    /** Handed on to each ad the subclass makes. */
    protected d_2 d;

    public k_2(d_2 d) {
        this.d = d;
    }
}
