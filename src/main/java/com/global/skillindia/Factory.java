/*
 * Holds three float feature values and a RootValueSeparator; JsonFactory wraps one instance.
 */
package com.global.skillindia;

class Factory {
    /**
     * All three default to 0.0f and change only through their set_ methods, which store values
     * unchecked.
     */
    private float _factoryFeatures,_generatorFeatures,_parserFeatures;

    /**
     * Null until set_rootValueSeparator is called; package-private, so same-package code may also
     * assign it directly.
     */
    RootValueSeparator rootValueSeparator;

    public float get_factoryFeatures() {
        return _factoryFeatures;
    }

    public float get_generatorFeatures() {
        return _generatorFeatures;
    }

    public float get_parserFeatures() {
        return _parserFeatures;
    }

    public RootValueSeparator get_rootValueSeparator() {
        return rootValueSeparator;
    }

    public void set_factoryFeatures(float _factoryFeatures) {
        this._factoryFeatures = _factoryFeatures;
    }

    public void set_generatorFeatures(float _generatorFeatures) {
        this._generatorFeatures = _generatorFeatures;
    }

    public void set_parserFeatures(float _parserFeatures) {
        this._parserFeatures = _parserFeatures;
    }

    public void set_rootValueSeparator(RootValueSeparator rootValueSeparator) {
        this.rootValueSeparator = rootValueSeparator;
    }
}
