/*
 * Serializable result of one weather response, holding its state, data, alert, error id and
 * message as filled by MeteoParser; fields that are never set stay null or 0.
 */
package com.dormedex.struct;

import java.io.Serializable;

public class MeteoContent implements Serializable{


    private static final long serialVersionUID = 1L;

    public static final String SUCCESS = "success";

    private String state;
    private Data data;
    private Alert alert;
    private int error_id;
    private String message;


    /**
     * Compares ignoring case, so "Success" also counts; a null state returns false.
     */
    public boolean isSuccess(){
        return SUCCESS.equalsIgnoreCase(getState());
    }

    public String getState() {
        return state;
    }

    public Alert getAlert() {
        return alert;
    }


    public void setAlert(Alert alert) {
        this.alert = alert;
    }


    public Data getData() {
        return data;
    }


    public void setState(String state) {
        this.state = state;
    }


    public void setData(Data data) {
        this.data = data;
    }


    public int getErrorId() {
        return error_id;
    }


    public void setErrorId(int errorId) {
        this.error_id = errorId;
    }


    public String getMessage() {
        return message;
    }


    public void setMessage(String message) {
        this.message = message;
    }



}
