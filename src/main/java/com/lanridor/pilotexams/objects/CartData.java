/*
 * One cart entry with ids, price, offer price, discount and package text, all strings; unlike most
 * holders here, its field names start with a capital.
 */
package com.lanridor.pilotexams.objects;

public class CartData {
    public String CartId;
    public String CustomerId;
    public String PackageId;
    public String Price;
    public String OfferPrice;
    public String PackageName;
    public String PackageDescription;
    public String PackageImage;
    public String discount;
}
