/*
 * Supplies server settings for the region given at construction. These are the server mode, which
 * is SANDBOX until setEnvironment changes it, and four URLs fetched lazily from the native side.
 * Each URL getter asks native code only while its cached value is null, so a null reply is asked
 * for again on the next call.
 */
package com.ralnevan.android.jp;

import com.ralnevan.android.JNIProxy;
import com.ralnevan.android.Region;
import com.ralnevan.android.ServerConfig;
import com.ralnevan.android.ServerMode;

import org.json.JSONException;
import org.json.JSONObject;

public final class PlatformConfig extends ServerConfig {
	private ServerMode environment;
	private String webHost;
	private String webUrl;
	private String sslWebUrl;
	private String iabApiUrl;
	private Region region;
	public PlatformConfig(Region region) {
		this.environment = ServerMode.SANDBOX;
		this.webHost = null;
		this.webUrl = null;
		this.sslWebUrl = null;
		this.iabApiUrl = null;
		this.region = region;
	}
	/**
	 * Sends a JSON message whose method field is the function's ordinal and returns the native
	 * reply unchanged. A put failure is only printed, which leaves the message without a method.
	 * Reordering the enum constants changes the number that is sent.
	 */
	private static String callNative(JNIProxy.NativeFunctions nativeFunction)
    {
        JSONObject jsonobject = new JSONObject();
        
        try
        {
            jsonobject.put("method", nativeFunction.ordinal());
        }
        catch(JSONException jsonexception)
        {
            jsonexception.printStackTrace();
        }
        return JNIProxy.callNative(jsonobject.toString());
    }
	public final void setEnvironment(ServerMode environment) {
		this.environment = environment; 
	}
	@Override
	public final ServerMode getServerMode() {
		return this.environment;
	}

	@Override
	public final String getWebHost() {
		if(this.webHost == null) 
			this.webHost = PlatformConfig.callNative(JNIProxy.NativeFunctions.GET_WEB_HOST);
		return this.webHost;
	}

	@Override
	public final String getWebUrl() {
		if(this.webUrl == null) 
			this.webUrl = PlatformConfig.callNative(JNIProxy.NativeFunctions.GET_WEB_URL);
		return this.webUrl;
	}

	@Override
	public final String getSslWebUrl() {
		if(this.sslWebUrl == null) 
			this.sslWebUrl = PlatformConfig.callNative(JNIProxy.NativeFunctions.GET_SSL_WEB_URL);
		return this.sslWebUrl;
	}

	@Override
	public final String getPlatformUrl() {
		// getPlatformUrl is backed by the IAB API URL function.
		if(this.iabApiUrl == null)
			this.iabApiUrl = PlatformConfig.callNative(JNIProxy.NativeFunctions.GET_IAB_API_URL);
		return this.iabApiUrl;
	}

	@Override
	public final Region getRegion() {
		return this.region;
	}
	
	@Override
	public final void reload() {
		// clear the cached URLs so they are fetched from the native side again
		this.webHost = null;
		this.webUrl = null;
		this.sslWebUrl = null;
		this.iabApiUrl = null;
	}

}
