/*
 * Post-office record holding name, description, branch type, delivery status, circle, district,
 * division, region, block, state, country and pincode, all strings with capitalised names.
 */
package com.lanridor.pilotexams.objects;

public class PostOfficeObject {
   public String Name;
    public String Description;
    public  String BranchType;
    public String DeliveryStatus;
    public String Circle;
    public String District;
    public String Division;
    public String Region;
    public String Block;
    public String State;
    public String Country;
    public String Pincode;
}
