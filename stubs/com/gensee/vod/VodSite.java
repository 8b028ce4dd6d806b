// Stand-in for the Gensee live/video SDK (not served by any registry): it holds no players, so
// release has nothing to free.
package com.gensee.vod;

public class VodSite {
    public static void release() {
    }
}
