/*
 * A plain holder for one question row, filled through setters and read through getters.
 */
package com.it.database.dto;

/**
 * One question of the qa table; answer holds the text of the right option.
 */
public class Question {

    private int id;
    /**
     * The category the question belongs to; reading category 1 yields only questions whose
     * category_id is 1.
     */
    private int category_id;
    private String question;
    /**
     * PracticeTest finds the right option by comparing this text with each option, so it must
     * match one option exactly, including case and spaces.
     */
    private String answer;
    /**
     * Up to five options; PracticeTest hides any that is null or empty and indexes them 0 to 4 in
     * this order.
     */
    private String option1;
    private String option2;
    private String option3;
    private String option4;
    private String option5;

    public void setId(int id) {
        this.id = id;
    }

    public int getCategory_id() {
        return category_id;
    }

    public void setCategory_id(int category_id) {
        this.category_id = category_id;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getOption1() {
        return option1;
    }

    public void setOption1(String option1) {
        this.option1 = option1;
    }

    public String getOption2() {
        return option2;
    }

    public void setOption2(String option2) {
        this.option2 = option2;
    }

    public String getOption3() {
        return option3;
    }

    public void setOption3(String option3) {
        this.option3 = option3;
    }

    public String getOption4() {
        return option4;
    }

    public void setOption4(String option4) {
        this.option4 = option4;
    }

    public String getOption5() {
        return option5;
    }

    public void setOption5(String option5) {
        this.option5 = option5;
    }
}
