/*
 * Holds one string, null until set_value; Factory references this type.
 */
package com.global.skillindia;

class RootValueSeparator {
    private String _value;

    public String get_value() {
        return _value;
    }

    public void set_value(String _value) {
        this._value = _value;
    }
}
