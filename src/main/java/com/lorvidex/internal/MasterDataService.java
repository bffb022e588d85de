/*
 * Posts country criteria with the client id to the master data lookup endpoint and returns the raw
 * JSON body, raising RequestException for an unsuccessful reply.
 */
package com.lorvidex.internal;

import java.io.IOException;

/**
 * 	Service implementation facade for master data queries.
 *
 */

public class MasterDataService extends ServiceEndpoints{

    public MasterDataService(Environment2 environment) {
        super(environment);
    }

    public String lookUp(CountryCriteria criteria, String clientId)
            throws RequestException, IOException {

        return new ClientRequest(baseUrl + "masterdata/lookUpMasterData", clientId)
                    .withModel(criteria)
                    .execute()
                    .getBody();
    }
}
