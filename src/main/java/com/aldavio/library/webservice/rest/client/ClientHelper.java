package com.aldavio.library.webservice.rest.client;

import com.sun.jersey.api.client.config.ClientConfig;
import com.sun.jersey.api.client.config.DefaultClientConfig;

/**
 * Builds the configuration of the REST clients.
 */
public final class ClientHelper
{
	private ClientHelper()
	{
	}

	/**
	 * @return a new default client configuration, which callers may add features to
	 */
	public static ClientConfig configureClient()
	{
		return new DefaultClientConfig();
	}
}
