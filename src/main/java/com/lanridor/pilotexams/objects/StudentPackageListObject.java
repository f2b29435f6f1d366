/*
 * One package the student holds, with its id, name, description, image and expiry date;
 * Serializable, all strings.
 */
package com.lanridor.pilotexams.objects;

import java.io.Serializable;

public class StudentPackageListObject implements Serializable {

    public String package_id;

    public String package_name;

    public String package_description;

    public String package_expiry_date;

    public String package_image;
}
