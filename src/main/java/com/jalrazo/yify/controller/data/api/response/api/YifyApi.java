/*
 * The base for the API responses, mapping the JSON keys "status" and "status_message" to private
 * fields that only getters expose.
 */
package com.jalrazo.yify.controller.data.api.response.api;

import com.google.gson.annotations.SerializedName;

public abstract class YifyApi {
    @SerializedName("status")
    private String status;
    @SerializedName("status_message")
    private String statusMessage;

    public String getStatus () {
        return status;
    }

    public String getStatusMessage () {
        return statusMessage;
    }
}
