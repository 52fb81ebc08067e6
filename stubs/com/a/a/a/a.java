/*
 * Stand-in for the root shell library's exception (name kept as the app catches it): root was
 * refused.
 */
package com.a.a.a;

public class a extends Exception {
    public a(String message) {
        super(message);
    }
}
