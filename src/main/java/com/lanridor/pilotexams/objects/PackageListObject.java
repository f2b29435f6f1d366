/*
 * One package offer with its id, name, mrp, discount, mop, description and image; it implements
 * Serializable, and every field is a String, which serializes as is.
 */
package com.lanridor.pilotexams.objects;

import java.io.Serializable;

public class PackageListObject implements Serializable {

    public String package_id;

    public String package_name;

    public String mrp;

    public String discount;
    public String mop;
    public String package_description;
    public String package_image;


}
