/*
 * Holds the target URL and timeouts shared by request subclasses, builds the HTTP client they use
 * and logs request details when the global DEBUG flag is set.
 */
package com.lorvidex.internal;

/**
 *  Base Request for internal Request implementation.
 *
 */

public abstract class BaseRequest {

    public static boolean DEBUG = false;

    protected String url;
    protected int connectTimeout = 0;
    protected int readTimeout = 0;

    public BaseRequest(String url)
	{
		this.url = url;
		
		if(DEBUG)
			Utils.log("URL: " + url);
	}

    /**
     *  Creates a default client, customized with any set timeouts.
     */
    protected HttpClient createClient(){
        HttpClient client = new HttpClientBuilder().build();

        // A timeout of 0, the default, leaves the client's own setting in place.
        if(connectTimeout != 0)
            client.setConnectTimeout(connectTimeout);

        if(readTimeout != 0)
            client.setReadTimeout(readTimeout);

        return client;
    }

	public void logRequest(HttpRequest request)
	{
		if(DEBUG)
		{
			Utils.log("URL: " + url);
			Utils.log("ENTITY: " + ((request != null) ? request.toString() : "Null"));
		}
	}
}
