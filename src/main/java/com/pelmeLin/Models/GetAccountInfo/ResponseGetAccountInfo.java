/*
 * Gson-mapped response envelope for an account-info call, holding a success code, a list of error
 * strings and a nested AccountData payload. Each field carries @Expose, so a Gson built to skip
 * unexposed fields still fills them. The static serialVersionUID is ignored by Gson and only fixes
 * the Java serialization form. The with-methods mutate this object and return it so setters can be
 * chained.
 */
package com.pelmeLin.Models.GetAccountInfo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class ResponseGetAccountInfo implements Serializable {

    @SerializedName("success")
    @Expose
    private Integer success;
    @SerializedName("error")
    @Expose
    private ArrayList<String> error = null;
    @SerializedName("data")
    @Expose
    private AccountData data;
    private final static long serialVersionUID = 2558394591868172055L;

    public Integer getSuccess() {
        return success;
    }

    public void setSuccess(Integer success) {
        this.success = success;
    }

    /**
     * Sets success on this same instance and returns it, for example new
     * ResponseGetAccountInfo().withSuccess(1).withData(d); no copy is made.
     */
    public ResponseGetAccountInfo withSuccess(Integer success) {
        this.success = success;
        return this;
    }

    public ArrayList<String> getError() {
        return error;
    }

    public void setError(ArrayList<String> error) {
        this.error = error;
    }

    public AccountData getData() {
        return data;
    }

    public void setData(AccountData data) {
        this.data = data;
    }

    public ResponseGetAccountInfo withData(AccountData data) {
        this.data = data;
        return this;
    }

}
