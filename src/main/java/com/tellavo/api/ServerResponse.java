/*
 * Carries the result of a server request: a success flag, a ResponseMessage, a data string, an
 * extra string, a client request id and a list of update codes. Gson turns it to and from JSON
 * using the one-letter keys given by @SerializedName. Some constructors derive the flag from the
 * message or set the message to OK on success; the others take both as given.
 */
package com.tellavo.api;

import com.tellavo.match.Convertable;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ServerResponse implements Convertable<ServerResponse>{
	
	@SerializedName("s")
	private boolean success = false;	
	/**
	 * Defaults to OK, so a constructor that sets success to false without a message, such as
	 * ServerResponse(false), still carries OK.
	 */
	@SerializedName("m")
	private ResponseMessage message = ResponseMessage.OK;
	@SerializedName("d")
	private String data;
	@SerializedName("i")
	private long ClientRequestId;
    @SerializedName("x")
    private String exData;
    @SerializedName("u")
    private List<Integer> updates;

	public ServerResponse()
	{}
	
	/**
	 * success is true only when message is OK; any other code, including a null message, gives
	 * false.
	 */
	public ServerResponse(ResponseMessage message){
		this.message = message;
		this.success = (message == ResponseMessage.OK); 
	}
	
	public ServerResponse(ResponseMessage message, String data){
		this.message = message;
		this.data = data;
		this.success = (this.message == ResponseMessage.OK); 
	}
	
	public ServerResponse(boolean success){
		this.success = success;
		if(success)
			message = ResponseMessage.OK;
	}

	/**
	 * The flag and message are taken as given, with no check that they agree.
	 */
	public ServerResponse(boolean success, ResponseMessage message) {
		this.success = success;
		this.message = message;
	}

	public ServerResponse(boolean success, ResponseMessage message, String data) {
		this.success = success;
		this.message = message;
		this.data = data;
	}
	
	public ServerResponse(boolean success, String data) {
		this.success = success;
		this.data = data;
		if(success)
			message = ResponseMessage.OK;
	}
	
	
	public boolean isSuccess() {
		return success;
	}
	public void setSuccess(boolean success) {
		this.success = success;
	}
	public ResponseMessage getMessage() {
		return message;
	}
	public void setMessage(ResponseMessage failedMessage) {
		this.message = failedMessage;
	}
	public String getData() {
		return data;
	}
	public void setData(String data) {
		this.data = data;
	}
	
	public String getExData() {
        return exData;
    }

    public void setExData(String exData) {
        this.exData = exData;
    }

    @Override
	public String toJson() {
		return new Gson().toJson(this);
	}
	
	public static ServerResponse fromJson(String s) {
		return new Gson().fromJson(s, ServerResponse.class);
	}
	
    public List<Integer> getUpdates() {
        return updates;
    }

    public void setUpdates(List<Integer> updates) {
        this.updates = updates;
    }

    /**
     * Leaves out the request id, the extra data and the update list.
     */
    @Override
	public String toString() {
		return "ServerResponse [success=" + success + ", message=" + message
				+ ", data=" + data + "]";
	}
}
