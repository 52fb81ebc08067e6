/*
 * Stand-in for the root shell library's command (names kept as the app calls them): the commands to
 * run, and whether they have finished.
 */
package com.a.a.b;

public class a {
    final int timeoutMs;
    final String[] commands;
    private volatile boolean finished;

    public a(int id, int timeoutMs, String[] commands) {
        this.timeoutMs = timeoutMs;
        this.commands = commands;
    }

    /** True once the commands have finished. */
    public boolean ʾ() {
        return finished;
    }

    /** Marks the command finished and wakes whoever waits on it. */
    synchronized void finish() {
        finished = true;
        notifyAll();
    }
}
