/*
 * Holds one Factory reference, null until setFactory is called.
 */
package com.global.skillindia;

class JsonFactory {
    Factory factory;

    public Factory getFactory() {
        return factory;
    }

    public void setFactory(Factory factory) {
        this.factory = factory;
    }
}
