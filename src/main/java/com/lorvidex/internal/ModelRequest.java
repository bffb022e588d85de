/*
 * Posts a model as a JSON body and turns an unsuccessful reply into RequestException. execute
 * builds the body through buildJsonBody, which subclasses extend, sends it with JSON headers on a
 * client from createClient, and consults getErrorHandlers only on failure. setModel must be called
 * first, since buildJsonBody reads the model.
 */
package com.lorvidex.internal;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 	Request that sends a Model as Json Object.
 *
 */

public class ModelRequest extends BaseRequest {
	
	private Model model;

	public static final ContentType JSON_MEDIA_TYPE = ContentType.parse("application/json; charset=utf-8");

	public ModelRequest(String url) {
		super(url);
	}
	
	public ModelRequest setModel(Model model){
		this.model = model;
		return this;
	}
	
	protected JSONObject buildJsonBody() throws JSONException{
		return model.toJson();
	}
	
	public Response execute() throws RequestException, IOException
	{
	    try {

            RequestPayload body = RequestPayload.create(JSON_MEDIA_TYPE,
                    buildJsonBody().toString());

            HttpRequest request = new HttpRequestBuilder().url(url)
                    .header("Content-type", "application/json")
                    .header("Accept", "application/json")
                    .post(body).build();

            logRequest(request);

            HttpClient client = createClient();
            Response response = client.execute(request);

			if (!response.isSuccess())
			{
				if(DEBUG)
					Utils.log("###ERROR####: " + response.getBody());

				// With no handlers the raw body becomes the message; otherwise the first parser
				// that finds a condition code supplies the code and value, and if none does the
				// body is used.
				if(getErrorHandlers() == null)
					throw new RequestException(response.getBody());

				for(ConditionParser parser : getErrorHandlers()){
					if(parser.hasConditionCodeParameter(response.getBody())){
						throw new RequestException(parser.getConditionCodeValue(response.getBody()), parser.getConditionCode(response.getBody()));
					}
				}

				throw new RequestException(response.getBody());
			}
			else
			{
				if(DEBUG)
					Utils.log("Response: " + response.getBody());
			}

			return response;
		} catch (JSONException jsonException) {
            throw new RequestException(jsonException);
		}
	}

	@Override
	public Object clone(){

        ModelRequest clone = null;

		try {
			clone = (ModelRequest) super.clone();
            // The model is cloned too, so the copy's values do not share a map with this request.
            if(model != null){
                clone.model = (Model) model.clone();
            }
		} catch (CloneNotSupportedException e) {
			// Should not happen
			e.printStackTrace();
		}

        return clone;
	}

    /**
     *  Subclasses should override this and return a set of
     *  error handlers.
     */
    public ArrayList<ConditionParser> getErrorHandlers(){
        return null;
    }
}
