/*
 * Holds one past question with its answer, reference, date, time and poster. The values are set
 * once in the constructor and read through getters; HistoryActivity builds these objects from the
 * get_history response.
 */
package com.solbedor.onequestion.model;

public class QuizQuestion {

    private String text, answer, reference, date, postBy;
    /**
     * Kept as the integer read from the JSON "time" key.
     */
    private int time;

    public QuizQuestion(String text, String answer, String reference, String date, int time, String postBy) {
        this.text = text;
        this.answer = answer;
        this.reference = reference;
        this.date = date;
        this.time = time;
        this.postBy = postBy;
    }

    public String getText() {
        return text;
    }

    public String getAnswer() {
        return answer;
    }

    public String getReference() {
        return reference;
    }

    public String getDate() {
        return date;
    }

    public int getTime() {
        return time;
    }

    public String getPostBy() {
        return postBy;
    }
}
