/*
 * Model request that adds the caller's clientId to the JSON body and reports failures through a
 * condition-code parser.
 */
package com.lorvidex.internal;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 	Request with clientId set.
 */

public class ClientRequest extends ModelRequest implements Cloneable {

    private String clientId;

    public static final ContentType JSON_MEDIA_TYPE2 = ContentType.parse("application/json; charset=utf-8");

    @Override
    public ModelRequest setModel(Model model){
        // Routed through withModel, which calls super.setModel, so this override does not call
        // itself.
        return withModel(model);
    }

    public ClientRequest(String url, String clientId){
        super(url);
        this.clientId = clientId;
    }

    public ClientRequest withModel(Model model){
        super.setModel(model);
        return this;
    }

    @Override
    protected JSONObject buildJsonBody() throws JSONException{
        JSONObject json = super.buildJsonBody();

        // Added after the model fields, so it replaces any clientId key the model holds; a null
        // clientId leaves the body unchanged.
        if(clientId != null)
            json.put("clientId", clientId);

        return json;
    }

    @Override
    public ArrayList<ConditionParser> getErrorHandlers() {
        ArrayList<ConditionParser> handlers = new ArrayList<ConditionParser>();
        handlers.add(new ConditionCodeParser());
        return handlers;
    }
}
