// Stand-in for the second ad network's ad type: a marker for what callbacks report about.
package com.facebook.ads;

/**
 * Empty here; the real interface declares methods such as destroy.
 */
public interface Ad {
}
