/*
 * Stand-in for the historic market-data provider, a remote service that can't be had. It plugs in
 * as the library expects a provider to (a DataRequestService subclass with its ServiceType) and
 * answers from a local file of dated quotes (see LocalFileDataExecutorService).
 */
package com.aldavio.historic.standin;

import com.aldavio.historic.DataExecutorService;
import com.aldavio.historic.DataRequestService;

@DataRequestService.ServiceType(name = LocalFileDataRequestService.NAME, description = "Dated quotes from a local file")
public class LocalFileDataRequestService extends DataRequestService {

    public static final String NAME = "LOCAL_FILE";

    @Override
    protected DataExecutorService getDataExecutorService() {
        return new LocalFileDataExecutorService();
    }
}
