/*
 * Stand-in for the libaction action chain's SingleCall under its obfuscated name (com.toptechs.libaction.a.c;
 * not served): holds one action and the checks it waits for. b() runs the action when no check is left,
 * else starts the first unmet check; the chain goes on with the next b() once that check holds.
 */
package com.toptechs.libaction.a;

import java.util.ArrayDeque;
import java.util.Queue;

public class c {

    private static c instance;

    private a_2 action;
    private final Queue<d> valids = new ArrayDeque<>();
    private d lastValid;

    /** getInstance() */
    public static synchronized c c() {
        if (instance == null) {
            instance = new c();
        }
        return instance;
    }

    /** addAction(action): starts a new chain. */
    public c a(a_2 action) {
        a();
        this.action = action;
        return this;
    }

    /** addValid(valid): a check already met is left out. */
    public c a(d valid) {
        if (!valid.a()) {
            valids.add(valid);
        }
        return this;
    }

    /** doCall() */
    public void b() {
        if (action == null) {
            return;
        }
        if (lastValid != null && !lastValid.a()) {
            return;
        }
        if (valids.isEmpty()) {
            a_2 pending = action;
            a();
            pending.call();
        } else {
            lastValid = valids.poll();
            lastValid.b();
        }
    }

    /** clear(): drops the chain. */
    public void a() {
        action = null;
        valids.clear();
        lastValid = null;
    }
}
