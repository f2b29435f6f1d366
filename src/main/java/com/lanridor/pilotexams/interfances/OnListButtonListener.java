package com.lanridor.pilotexams.interfances;

/**
 * Listener to handle all the list button click events.
 */
public interface OnListButtonListener {

    /**
     * The three button flags and detail are independent booleans, so a caller may set any
     * combination of them.
     */
    void onButtonClicked(int id, boolean packageButton, boolean subjectButton, boolean examButton, boolean detail, String questionList);
}
