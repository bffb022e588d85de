/*
 * Sends a subscription model to the account service and turns the JSON reply into a
 * SubscriptionResult. Two static tables, keyed by model class, give the endpoint path appended to
 * the base URL and the class the reply is converted into; a class missing from either table raises
 * RequestException. createSubscription checks the client id and the model, then postModel runs a
 * ClientRequest and converts its body.
 */
package com.lorvidex.internal;

import java.io.IOException;
import java.util.IdentityHashMap;

/**
 * 	Service implementation facade for account queries.
 *
 */

public class AccountService extends ServiceEndpoints {

    /**
     * IdentityHashMap compares keys with ==, so only the exact class matches and a subclass of
     * SubscriptionModel finds no path.
     */
    private static final IdentityHashMap<Class<? extends Model>, String> REQUEST_PATHS;

    private static final IdentityHashMap<Class<? extends Model>, Class<?>> RESPONSE_TYPES;

    static {
        REQUEST_PATHS = new IdentityHashMap<Class<? extends Model>, String>();
        REQUEST_PATHS.put(SubscriptionModel.class, "account/createSubscription");
    }

    static {
		RESPONSE_TYPES = new IdentityHashMap<Class<? extends Model>, Class<?>>();
        RESPONSE_TYPES.put(SubscriptionModel.class, SubscriptionResult.class);
    }

	public AccountService(Environment2 environment)
	{
        super(environment);
    }

    public SubscriptionResult createSubscription(String clientId, SubscriptionModel model)
            throws RequestException, MandatoryFieldException, UnsupportedFormatException, BadFormatException, IOException{

        if(TextUtils2.isEmpty(clientId))
            throw new RequestException("'clientId' is empty. Check that you project has setup of it on AndroidManifest.xml.");

        // Required fields are checked first, so a blank email is reported as mandatory rather than
        // as badly formatted; the second check also rewrites the stored date of birth into
        // yyyy-MM-dd before it is sent.
        model.validateRequired();
        model.validateAndFormatDob();

        SubscriptionResult response = postModel(clientId, model);

        return response;
    }

    @SuppressWarnings("unchecked")
    private <T> T postModel(String clientId, Model model)
            throws RequestException, IOException{

        String json = buildRequest(getBaseUrl() + requestPath(model.getClass()), clientId, model);

        Class<?> modelClass = responseType(model.getClass());

        // The unchecked cast relies on the caller's expected type matching the RESPONSE_TYPES
        // entry, as SubscriptionResult does for SubscriptionModel.
        return (T) new JsonConverter().convert(json, modelClass);
    }

	private String buildRequest(String fullPath, String clientId, Model model)
            throws RequestException, IOException{

        return new ClientRequest(fullPath, clientId)
                .withModel(model)
                .execute()
                .getBody();
	}
	
	private String requestPath(Class<? extends Model> modelClass)
            throws RequestException {

        String path = REQUEST_PATHS.get(modelClass);

        if(TextUtils2.isEmpty(path))
            throw new RequestException("No request path defined for model class = " + modelClass);

        return path;
	}
	
	private Class<?> responseType(Class<? extends Model> modelClass)
            throws RequestException {

        Class<?> responseType = RESPONSE_TYPES.get(modelClass);

        if(responseType == null)
            throw new RequestException("No response model parser defined for model class = " + modelClass);

        return responseType;
	}
}
