/*
 * Performs one HTTP GET through a Jersey client and converts the response body to a requested
 * type. getStringReponse passes String as the target to doGet. doGet builds a new client from the
 * ClientHelper configuration, switches on JSON POJO mapping, requests baseUri, and throws on any
 * status other than 200. Each call creates and destroys its own client, so calls share no state.
 */
package com.aldavio.library.webservice.rest.client;

import com.indigo.utils.Log;
import com.sun.jersey.api.client.Client;
import com.sun.jersey.api.client.ClientResponse;
import com.sun.jersey.api.client.WebResource;
import com.sun.jersey.api.client.config.ClientConfig;
import com.sun.jersey.api.json.JSONConfiguration;

public class GetClient
{

	public static String getStringReponse(String baseUri, String requestQueryString) throws Exception {
		return doGet(baseUri, requestQueryString, String.class);
	}

	@SuppressWarnings("unchecked")
	public static <T> T doGet(String baseUri, String requestQueryString, @SuppressWarnings("rawtypes") Class responseClass) throws Exception
	{
		Client client = null;
		try
		{
			ClientConfig clientConfig = ClientHelper.configureClient();
			clientConfig.getFeatures().put(JSONConfiguration.FEATURE_POJO_MAPPING, Boolean.TRUE);			
			client = Client.create(clientConfig);
			WebResource webResource = client.resource(baseUri);
			// requestQueryString is added as a path, not as query parameters: a value such as
			// "A1,A2,A3" becomes the last path segment after baseUri.
			ClientResponse response = webResource.path(requestQueryString).get(ClientResponse.class);		

			if (response.getStatus() != 200) 
			{
				int status = response.getStatus();
				// The entity is never read on this branch, so the response is closed here before
				// the exception leaves.
				response.close();
				throw new RuntimeException("Failed : HTTP error code : " + status);
			} 

			Object outputObj = response.getEntity(responseClass);
			T output = (T) outputObj;
			return output;
		}
		catch(Exception e)
		{
			Log.error(GetClient.class.getName(),"doJsonPost", "Error Calling HTTP Get for URI : "+baseUri+"; Reason : "+e.getMessage());
			throw e;
		}
		finally
		{
			// Runs on success and on failure; client is still null only if configuration or
			// Client.create threw.
			if (client != null)
				client.destroy();
		}
	}


	public static void main(String[] args) 
	{
		try{
			String baseUri = "https://203.0.113.10/TradingService/rest/accounts/getInfo/";
			String requestQueryString = "A1,A2,A3";
			System.out.println("Response : "+getStringReponse(baseUri,requestQueryString));
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}		
	}
}
