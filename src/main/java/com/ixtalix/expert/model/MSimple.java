/*
 * Pair of a name and a String id.
 */
package com.ixtalix.expert.model;

public class MSimple {
    public String name;
    public String id;
}
