/*
 * Stand-in for the root shell library's shell (names kept as the app calls them). A device's root
 * shell can't be had here: each command runs with this machine's sh, in the background.
 */
package com.a.a.b;

import java.util.concurrent.TimeUnit;

public class b {
    /** Runs the command's lines one after another, each for at most its timeout, then marks it finished. */
    public void ʻ(final a command) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (String line : command.commands) {
                    try {
                        Process process = new ProcessBuilder("sh", "-c", line).inheritIO().start();
                        if (!process.waitFor(command.timeoutMs, TimeUnit.MILLISECONDS)) {
                            process.destroy();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                command.finish();
            }
        }).start();
    }
}
