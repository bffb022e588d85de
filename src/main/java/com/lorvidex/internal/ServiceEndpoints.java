/*
 * Chooses the service base URL and the token, revoke and authorization URLs from the environment
 * once, in the constructor, and keeps them final for subclasses.
 */
package com.lorvidex.internal;

/**
 * Holds internal endpoints for the account services.
 */

public abstract class ServiceEndpoints {

    protected final String baseUrl;
    protected final String tokenUrl;
    protected final String revokeUrl;
    protected final String authorizationUrl;

    public ServiceEndpoints(Environment2 environment) {

        // DEV and STAGING each get their own hosts; PRODUCTION, and also a null environment, fall
        // through to the last branch.
        if(environment == Environment2.DEV){

            baseUrl = "https://scv-dev.example/scvRESTServices/";
            tokenUrl = "https://dev.pf.example/as/token.oauth2";
            revokeUrl = "https://dev.pf.example/as/revoke_token.oauth2";
            authorizationUrl ="https://dev.pf.example/as/authorization.oauth2";

        }else if(environment == Environment2.STAGING) {

            baseUrl = "https://stg.srs.example/scvRESTServices/";
            tokenUrl = "https://stg.pf.example/as/token.oauth2";
            revokeUrl = "https://stg.pf.example/as/revoke_token.oauth2";
            authorizationUrl ="https://stg.pf.example/as/authorization.oauth2";

        }else {

            baseUrl = "https://srs.example/scvRESTServices/";
            tokenUrl = "https://pf.example/as/token.oauth2";
            revokeUrl = "https://pf.example/asext/revoke";
            authorizationUrl ="https://pf.example/as/authorization.oauth2";
        }

    }

    /**
     * Subclasses append service paths to this value, which ends with a slash.
     */
    public String getBaseUrl(){
        return baseUrl;
    }
}
