/*
 * Pair of a name and an int id; the no-argument constructor leaves id at 0 and name null.
 */
package com.ixtalix.expert.model;

public class MSimpleModel {
    public int id;
    public String name;

    public MSimpleModel() {
    }

    public MSimpleModel(int id,String name) {
        this.id = id;
        this.name = name;
    }
}
