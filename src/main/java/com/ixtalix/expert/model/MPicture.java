/*
 * Serializable picture attachment, used as the element type of MAsk.attsList.
 */
package com.ixtalix.expert.model;

import java.io.Serializable;

public class MPicture implements Serializable {
    public int id;
    public String typeName;
    public String path;
    public String name;
    public String description;
}
