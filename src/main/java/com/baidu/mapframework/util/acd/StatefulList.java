/*
 * Runs onStateCreate or onStateDestroy on every member; add and remove return the list so calls
 * can be chained.
 */
package com.baidu.mapframework.util.acd;

import java.util.ArrayList;
import java.util.List;

/**
 * Stateful members created and destroyed together, in the order they were added.
 */
public class StatefulList {
    private final List<Stateful> members = new ArrayList<Stateful>();

    public StatefulList add(Stateful member) {
        members.add(member);
        return this;
    }

    public StatefulList remove(Stateful member) {
        members.remove(member);
        return this;
    }

    public void create() {
        // Iterates over a copy, so a member may add or remove members in its callback; such
        // changes take effect on the next pass.
        for (Stateful member : new ArrayList<Stateful>(members)) {
            member.onStateCreate();
        }
    }

    public void destroy() {
        for (Stateful member : new ArrayList<Stateful>(members)) {
            member.onStateDestroy();
        }
    }
}
