/*
 * Plain holder for payment order details, with the amount kept as text rather than a number.
 */
package com.lanridor.pilotexams.objects;

public class AddPackageObject {

    public String razorpay_order_id;

    public String amount;

    public int student_payment_id;

    public String transaction_id;

}
