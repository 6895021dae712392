/*
 * Points the shared ServiceClient base URL at a fixed decoded value.
 */
package com.calsavex.ads;

import unnamed.StringDecoder;

public class Init {
    public static void init() {
        ServiceClient.baseUrl = StringDecoder.decode("");
    }
}
