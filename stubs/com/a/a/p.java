// Stand-in for the image-loading library's memory-policy enum com.a.a.p (own code, from the callers).
package com.a.a;

/**
 * How a request may use a memory cache. The stand-in loader keeps no cache at all, so every
 * request decodes afresh, which is what NO_CACHE asks for.
 */
public enum p {
    NO_CACHE
}
