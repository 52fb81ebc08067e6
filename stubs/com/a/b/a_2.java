/*
 * Stand-in for the root shell library's entry point (names kept as the app calls them). It hands out
 * a shell when this process may act as root, and refuses root otherwise.
 */
package com.a.b;

import com.a.a.b.b;

import java.io.IOException;
import java.util.concurrent.TimeoutException;

public final class a_2 {
    private a_2() {
    }

    public static b ʻ(boolean root) throws IOException, TimeoutException, com.a.a.a.a {
        if (root && !"root".equals(System.getProperty("user.name"))) {
            throw new com.a.a.a.a("root refused");
        }
        return new b();
    }
}
