/* Stand-in for Glide's Transition: how a loaded resource is shown; this stand-in shows resources at once and passes none. */
package com.bumptech.glide.request.transition;

public interface Transition<R> {
}
