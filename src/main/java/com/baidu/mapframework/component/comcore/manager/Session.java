package com.baidu.mapframework.component.comcore.manager;

/**
 * Identifies one component request; two sessions with the same id are equal.
 */
public class Session {

    private final String id;

    public Session(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Session && id.equals(((Session) o).id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    @Override
    public String toString() {
        return id;
    }
}
