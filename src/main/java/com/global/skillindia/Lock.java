/*
 * Wraps a single Sync reference, null until setSync is called.
 */
package com.global.skillindia;

class Lock {
    Sync sync;

    public Sync getSync() {
        return sync;
    }

    public void setSync(Sync sync) {
        this.sync = sync;
    }
}
