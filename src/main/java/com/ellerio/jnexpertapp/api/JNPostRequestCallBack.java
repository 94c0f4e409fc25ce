/*
 * Hooks a post request calls: start, end, success with the body, and service or local failure.
 */
package com.ellerio.jnexpertapp.api;

/**
 * Service API callBack
 * 
 */
public interface JNPostRequestCallBack {
	public void startPost();
	public void success(String respons);
	public void serviceFaild(int statusCode,String respons);
	public void localFaild(int statusCode);
	public void endPost();
	

}
