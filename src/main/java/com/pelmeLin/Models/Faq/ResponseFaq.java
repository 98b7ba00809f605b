/*
 * Reply of the FAQ route: a numeric success flag and the list of question-and-answer entries. No
 * error list is mapped, so Gson ignores an error key.
 */
package com.pelmeLin.Models.Faq;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Response of the FAQ route.
 */
public class ResponseFaq implements Serializable {

    @SerializedName("success")
    @Expose
    private Integer success;
    @SerializedName("data")
    @Expose
    private List<FaqData> data;
    private final static long serialVersionUID = 1089963963582176391L;

    public Integer getSuccess() {
        return success;
    }

    public List<FaqData> getData() {
        return data;
    }
}
