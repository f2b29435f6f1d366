/*
 * A question to show: its id, image, text and four options, with no answer fields.
 */
package com.lanridor.pilotexams.objects;

public class QuestionsObject {

    public String question_id;

    public String image;

    public String question;

    public String option_1;

    public String option_2;

    public String option_3;

    public String option_4;
}
