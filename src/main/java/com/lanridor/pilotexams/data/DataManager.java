/*
 * Wraps one SQLite database holding cart, notication and People tables. Only the cart table has
 * insert and query methods here; People has only deletes, and notication is only created. Callers
 * construct the object, call open to load the writable database into mDb, run methods, then close.
 * Every table method uses mDb directly, so calling one before open throws a NullPointerException.
 * Cart rows are keyed in practice by the cartid and productid pair: insertProductToCart upserts on
 * it and the lookups query by it, but the schema does not enforce uniqueness.
 */
package com.lanridor.pilotexams.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lanridor.pilotexams.objects.CartData;

import java.util.ArrayList;
import java.util.List;

public class DataManager {
    // cart table

    public static final String CART_TBL_ROW_ID = "cart_row_id";
    public static final String CART_TBL_CARTID = "cartid";
    public static final String CART_TBL_PRODUCTID = "productid";
    public static final String CART_TBL_PRODUCTNAME = "productname";
    public static final String CART_TBL_PRODUCDESCRIPTION = "description";
    public static final String CART_TBL_PRODUCTUNITQUANTITY = "productunitquantity";
    public static final String CART_TBL_PRODUCTUNITPRICE = "productunitprice";
    public static final String CART_TBL_PRODUCTOFFERPRICE = "productofferprice";
    public static final String CART_TBL_PRODUCTDISCOUNT = "discount";
    public static final String CART_TBL_PRODUCTTHUMB = "productthumb";
    public static final String CART_TBL_PRODUCTISNEW = "productisnew";
    public static final String CART_TBL_PRODUCTCUSTOMERID = "productcustomerid";
    public static final String CART_TBL_STOREID = "storeId";
    public static final String CART_TBL_STOREName = "storeName";
    public static final String CART_TBL_QTY = "qty";

    public static final String CART_TBL_TABLENAME = "cart";
    /**
     * Column names are spelled out literally here rather than built from the constants, so
     * renaming a CART_TBL_ constant also needs this string changed to match. qty is the only
     * INTEGER column besides the row id; prices and ids are stored as text.
     */
    private static final String CART_TBL_CREATE = "CREATE TABLE cart (" +
            "cart_row_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "cartid TEXT, " +
            "productid TEXT, " +
            "productname TEXT, " +
            "description TEXT, " +
            "productunitquantity TEXT, " +
            "productunitprice TEXT, " +
            "productofferprice TEXT, " +
            "discount TEXT, " +
            "productthumb TEXT, " +
            "productisnew TEXT, " +
            "productcustomerid TEXT, " +
            "storeId TEXT, " +
            "storeName TEXT, " +
            "qty INTEGER " +
            ");";


    // notification table
    public static final String NOTIFICATION_TBL_NAME = "notication";
    public static final String NOTIFICATION_TBL_ROW_ID = "notication_row_id";
    public static final String NOTIFICATION_TBL_TITLE = "notication_title";
    public static final String NOTIFICATION_TBL_MESSAGE = "notication_message";
    public static final String NOTIFICATION_TBL_DATE = "notication_date";

    /**
     * Built from the constants, so it stays in step with them when they change.
     */
    private static final String NOTIFICATION_TBL_CREATE = "CREATE TABLE " + NOTIFICATION_TBL_NAME +
            " (" + NOTIFICATION_TBL_ROW_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + NOTIFICATION_TBL_TITLE +
            " TEXT, " + NOTIFICATION_TBL_MESSAGE + " TEXT, " + NOTIFICATION_TBL_DATE + " TEXT );";

    // people table
    public static final String PEOPLE_TBL_NAME = "People";
    public static final String PEOPLE_TBL_ROW_ID = "people_row_id";
    public static final String PEOPLE_TBL_USERID = "people_userid";
    public static final String PEOPLE_TBL_USERNAME = "people_name";


    private static final String PEOPLE_TBL_CREATE = "CREATE TABLE " + PEOPLE_TBL_NAME +
            " (" + PEOPLE_TBL_ROW_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + PEOPLE_TBL_USERID +
            " TEXT, " + PEOPLE_TBL_USERNAME + " TEXT );";

    /**
     * File name of the database; changing it makes the helper open a new empty database and leaves
     * the old file in place.
     */
    private static final String DATABASE_NAME = "Kreedak";
    /**
     * Raising this runs onUpgrade, which drops cart, notication and People and loses their rows.
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * Set by the constructor; mDbHelper and mDb stay null until open runs.
     */
    private Context mCtx;
    private DatabaseHelper mDbHelper;
    private SQLiteDatabase mDb;

    public DataManager(Context mCtx) {
        this.mCtx = mCtx;
    }

    /**
     * getWritableDatabase creates the file and runs onCreate on first use, or runs onUpgrade when
     * DATABASE_VERSION is higher than the stored version. It can throw if the database cannot be
     * opened. Returning this lets open be chained onto the constructor.
     */
    public DataManager open() throws SQLException {
        mDbHelper = new DatabaseHelper(mCtx);
        mDb = mDbHelper.getWritableDatabase();
        return this;
    }

    /**
     * Closing the helper closes the database that mDb refers to, so isDbOpen then returns false.
     * Calling close before open throws because mDbHelper is null.
     */
    public void close() {
        mDbHelper.close();
    }

    /**
     * Returns false both before open and after close, so callers can check it before using the
     * table methods.
     */
    public Boolean isDbOpen() {
        if (mDb != null) {
            return mDb.isOpen();
        } else {
            return false;
        }
    }

    /* -------------------------------------------------------------------------

       PEOPLE TABLE FUNCTIONS

   ------------------------------------------------------------------------- */
    public boolean deletePeople(String user_id) {

        // True only when at least one row with that user id was removed; String.valueOf turns a
        // null id into the text "null".
        return mDb.delete(PEOPLE_TBL_NAME, PEOPLE_TBL_USERID + " = ?", new String[]{String.valueOf(user_id)}) > 0;
    }

    /**
     * Removes every People row without reporting how many.
     */
    public void deleteAllPeople() {
        mDb.execSQL("delete from " + PEOPLE_TBL_NAME);
    }

    /* -------------------------------------------------------------------------

      CART TABLE FUNCTIONS

  ------------------------------------------------------------------------- */

    public synchronized long insertProductToCart(CartData cartData) {
        // Upsert keyed on the cartid and productid pair. The return value means different things
        // per branch: insert returns the new row id or -1, update returns the number of rows
        // changed. Each package is one item, so qty is 1; productunitquantity, productisnew, storeId
        // and storeName are never written here. synchronized makes the check-then-write atomic only
        // against other calls of this method on the same instance.
        long response = 0;
        // Column values come from CartData fields under different names, e.g. PackageId goes to
        // productid and PackageImage to productthumb.
        ContentValues initialValues = new ContentValues();
        initialValues.put(CART_TBL_CARTID, cartData.CartId);
        initialValues.put(CART_TBL_PRODUCTID, cartData.PackageId);
        initialValues.put(CART_TBL_PRODUCTNAME, cartData.PackageName);
        initialValues.put(CART_TBL_PRODUCDESCRIPTION, cartData.PackageDescription);
        initialValues.put(CART_TBL_PRODUCTUNITPRICE, cartData.Price);
        initialValues.put(CART_TBL_PRODUCTOFFERPRICE, cartData.OfferPrice);
        initialValues.put(CART_TBL_PRODUCTDISCOUNT, cartData.discount);
        initialValues.put(CART_TBL_PRODUCTTHUMB, cartData.PackageImage);
        initialValues.put(CART_TBL_PRODUCTCUSTOMERID, cartData.CustomerId);
        initialValues.put(CART_TBL_QTY, 1);
        // The lookup compares String.valueOf of each id, so a null id is matched as the text
        // "null", while ContentValues stores it as SQL NULL; such a row is not found by this
        // check.
        if (!isProductPresentinCart(cartData)) {
            response = mDb.insert(CART_TBL_TABLENAME, null, initialValues);
        } else {
            // The update overwrites every column put above, resetting qty to 1, and leaves the
            // other columns unchanged.
            response = mDb.update(CART_TBL_TABLENAME, initialValues, CART_TBL_CARTID + " = ? AND " + CART_TBL_PRODUCTID + " = ?",
                    new String[]{String.valueOf(cartData.CartId), String.valueOf(cartData.PackageId)});
        }
        return response;
    }

    /**
     * Returns the qty text of the first matching row, or "0" when none match. Rows written by
     * insertProductToCart carry qty 1.
     */
    public String getProductQuantity(String cartid, String productid) {
        String qty = "0";
        Cursor cursor = mDb.query(CART_TBL_TABLENAME, new String[]{"*"}, CART_TBL_CARTID + " = ? AND " + CART_TBL_PRODUCTID + " = ?",
                new String[]{String.valueOf(cartid), String.valueOf(productid)}, null, null, null);

        // Only the first matching row is read; qty is stored as INTEGER and comes back as text,
        // e.g. "1".
        if (cursor.moveToFirst()) {
            qty = cursor.getString(cursor.getColumnIndex(CART_TBL_QTY));
        }

        if (cursor != null) {
            cursor.close();
        }

        return qty;
    }

    /**
     * Runs the same query as the CartData overload but takes the two ids directly; returns true
     * when any row matches.
     */
    public boolean isProductPresentinCart(String cartid, String productid) {
        boolean flag = false;
        Cursor cursor = mDb.query(CART_TBL_TABLENAME, new String[]{"*"}, CART_TBL_CARTID + " = ? AND " + CART_TBL_PRODUCTID + " = ?",
                new String[]{String.valueOf(cartid), String.valueOf(productid)}, null, null, null);
        if (cursor.moveToFirst()) {
            flag = true;
        }

        if (cursor != null) {
            cursor.close();
        }

        return flag;
    }

    public boolean isProductPresentinCart(CartData cartData) {
        boolean flag = false;
        Cursor cursor = mDb.query(CART_TBL_TABLENAME, new String[]{"*"}, CART_TBL_CARTID + " = ? AND " + CART_TBL_PRODUCTID + " = ?",
                new String[]{String.valueOf(cartData.CartId), String.valueOf(cartData.PackageId)}, null, null, null);
        if (cursor.moveToFirst()) {
            flag = true;
        }

        if (cursor != null) {
            cursor.close();
        }

        return flag;
    }

    /**
     * Matches on productid alone, so the product is removed from every cart id at once.
     */
    public boolean deleteProductFromCart(String productid) {

        return mDb.delete(CART_TBL_TABLENAME, CART_TBL_PRODUCTID + " = ?", new String[]{String.valueOf(productid)}) > 0;
    }

    /**
     * Empties the whole cart table; returns true only when it held rows.
     */
    public boolean deleteProductsFromCart() {

        return mDb.delete(CART_TBL_TABLENAME, null, null) > 0;
    }

    public CartData getCartProduct(String cartid, String productid) {
        CartData cartData = new CartData();
        Cursor cursor = mDb.query(CART_TBL_TABLENAME, new String[]{"*"}, CART_TBL_CARTID + " = ? AND " + CART_TBL_PRODUCTID + " = ?",
                new String[]{String.valueOf(cartid), String.valueOf(productid)}, null, null, null);
        // When several rows match, each loop pass replaces cartData, so the last row read wins;
        // with no match, the empty CartData created above is returned.
        if (cursor.moveToFirst()) {

            do {
                cartData = new CartData();
                cartData.CartId = (cursor.getString(cursor.getColumnIndex(CART_TBL_CARTID)));
                cartData.PackageId = (cursor.getString(cursor.getColumnIndex(CART_TBL_PRODUCTID)));
                cartData.PackageName = (cursor.getString(cursor.getColumnIndex(CART_TBL_PRODUCTNAME)));
                cartData.PackageDescription = (cursor.getString(cursor.getColumnIndex(CART_TBL_PRODUCDESCRIPTION)));
                cartData.OfferPrice = (cursor.getString(cursor.getColumnIndex(CART_TBL_PRODUCTOFFERPRICE)));
                cartData.Price = (cursor.getString(cursor.getColumnIndex(CART_TBL_PRODUCTUNITPRICE)));
                cartData.discount = (cursor.getString(cursor.getColumnIndex(CART_TBL_PRODUCTDISCOUNT)));
                cartData.PackageImage = (cursor.getString(cursor.getColumnIndex(CART_TBL_PRODUCTTHUMB)));
                cartData.CustomerId = (cursor.getString(cursor.getColumnIndex(CART_TBL_PRODUCTCUSTOMERID)));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return cartData;
    }

    /**
     * Builds one CartData per row across all cart ids, in whatever order the query returns, since
     * no sort is given; qty is not copied into the objects.
     */
    public List<CartData> getCartItems() {
        List<CartData> cartItems = new ArrayList<>();
        Cursor cursor = mDb.query(CART_TBL_TABLENAME, new String[]{"*"}, null, null, null, null, null);
        if (cursor.moveToFirst()) {

            do {
                CartData cartData = new CartData();
                cartData.CartId = (cursor.getString(cursor.getColumnIndex(CART_TBL_CARTID)));
                cartData.PackageId = (cursor.getString(cursor.getColumnIndex(CART_TBL_PRODUCTID)));
                cartData.PackageName = (cursor.getString(cursor.getColumnIndex(CART_TBL_PRODUCTNAME)));
                cartData.PackageDescription = (cursor.getString(cursor.getColumnIndex(CART_TBL_PRODUCDESCRIPTION)));
                cartData.Price = (cursor.getString(cursor.getColumnIndex(CART_TBL_PRODUCTUNITPRICE)));
                cartData.OfferPrice = (cursor.getString(cursor.getColumnIndex(CART_TBL_PRODUCTOFFERPRICE)));
                cartData.discount = (cursor.getString(cursor.getColumnIndex(CART_TBL_PRODUCTDISCOUNT)));
                cartData.PackageImage = (cursor.getString(cursor.getColumnIndex(CART_TBL_PRODUCTTHUMB)));
                cartData.CustomerId = (cursor.getString(cursor.getColumnIndex(CART_TBL_PRODUCTCUSTOMERID)));
                cartItems.add(cartData);
            } while (cursor.moveToNext());
        }

        if (cursor != null) {
            cursor.close();
        }

        return cartItems;
    }

    /**
     * Sums qty over the rows with that cartid. Because insertProductToCart writes qty 1, this
     * equals the row count, e.g. three packages give 3. An unknown cartid returns 0.
     */
    public int getCartCount(String cartid) {
        int total = 0;
        Cursor cursor = mDb.query(CART_TBL_TABLENAME, new String[]{"*"}, CART_TBL_CARTID + " = ?",
                new String[]{String.valueOf(cartid)}, null, null, null);
        if (cursor.moveToFirst()) {
            do {
                total = total + cursor.getInt(cursor.getColumnIndex(CART_TBL_QTY));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return total;
    }


    /**
     * Empties only the cart table; notication and People rows stay.
     */
    public void clearDB() {
        deleteProductsFromCart();
    }

    /**
     * Does the same as clearDB: only the cart table is emptied.
     */
    public void clearDBOnLogout() {
        deleteProductsFromCart();
    }

    /**
     * SQLiteOpenHelper bound to DATABASE_NAME and DATABASE_VERSION; its callbacks run from
     * getWritableDatabase inside open.
     */
    private static class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        /**
         * Runs once, when the database file does not yet exist, and creates all three tables in
         * one pass.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(CART_TBL_CREATE);
            db.execSQL(NOTIFICATION_TBL_CREATE);
            db.execSQL(PEOPLE_TBL_CREATE);
        }

        /**
         * Calling onCreate after the drops rebuilds the tables from the CREATE strings; oldVersion
         * and newVersion are not consulted.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL("DROP TABLE IF EXISTS " + CART_TBL_TABLENAME);
            db.execSQL("DROP TABLE IF EXISTS " + NOTIFICATION_TBL_NAME);
            db.execSQL("DROP TABLE IF EXISTS " + PEOPLE_TBL_NAME);
            onCreate(db);
        }
    }


}
