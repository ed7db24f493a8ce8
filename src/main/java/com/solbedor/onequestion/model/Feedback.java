/*
 * Holds one feedback entry built from the feedback API response. It keeps who gave it and when,
 * its text and image path, a good/bad flag, and the reply text, author and date. Fields are set
 * once in the constructor and only read through getters.
 */
package com.solbedor.onequestion.model;

public class Feedback {

    private int id, userId;
    /**
     * givenByUser holds a display name, which FeedbackActivity builds from the first and last
     * name.
     */
    private String feedbackText, givenByUser, date, imagePath, replyText, replyBy, replyDate;
    private boolean isGood;

    public Feedback(int id, int userId, String feedbackText, String givenByUser, String date, String imagePath,
                    boolean isGood, String replyText, String replyBy, String replyDate) {
        this.id = id;
        this.userId = userId;
        this.feedbackText = feedbackText;
        this.givenByUser = givenByUser;
        this.date = date;
        this.imagePath = imagePath;
        this.isGood = isGood;
        this.replyText = replyText;
        this.replyBy = replyBy;
        this.replyDate = replyDate;
    }

    public int getId() {
        return id;
    }

    public int getUserId() {
        return userId;
    }

    public String getFeedbackText() {
        return feedbackText;
    }

    public String getGivenByUser() {
        return givenByUser;
    }

    public String getDate() {
        return date;
    }

    public String getImagePath() {
        return imagePath;
    }

    public boolean isGood() {
        return isGood;
    }

    public String getReplyText() {
        return replyText;
    }

    public String getReplyBy() {
        return replyBy;
    }

    public String getReplyDate() {
        return replyDate;
    }
}
