/* Stand-in for Glide's CustomTarget: a Target not tied to a view, for callers that handle the resource themselves. */
package com.bumptech.glide.request.target;

public abstract class CustomTarget<T> implements Target<T> {
}
