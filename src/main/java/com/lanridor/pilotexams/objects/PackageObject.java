/*
 * Serializable wrapper around the package list, whose element type is also Serializable.
 */
package com.lanridor.pilotexams.objects;

import java.io.Serializable;
import java.util.List;

public class PackageObject implements Serializable {

    public List<PackageListObject> package_list;
}
