/*
 * One FAQ entry as Gson decodes it: the question and answer strings, under keys of the same names,
 * read-only after decoding.
 */
package com.pelmeLin.Models.Faq;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One question of the FAQ.
 */
public class FaqData implements Serializable {

    @SerializedName("question")
    @Expose
    private String question;
    @SerializedName("answer")
    @Expose
    private String answer;
    private final static long serialVersionUID = 209034676873896222L;

    public String getQuestion() {
        return question;
    }

    public String getAnswer() {
        return answer;
    }
}
