/*
 * Payment record with payment, login and transaction ids, amount, payment_status,
 * pg_transaction_id and pg_response, all held as strings.
 */
package com.lanridor.pilotexams.objects;

public class TransactionObject {

    public String student_payment_id;

    public String login_id;

    public String amount;

    public String transaction_id;

    public String payment_status;

    public String pg_transaction_id;

    public String pg_response;
}
