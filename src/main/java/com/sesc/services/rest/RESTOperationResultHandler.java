package com.sesc.services.rest;

import com.sesc.services.rest.results.OperationFailure;
import com.sesc.services.rest.results.OperationSuccess;

/**
 * Receives the outcome of a ServiceProxy request, on the main thread.
 */
public interface RESTOperationResultHandler {
	void operationCompleted(OperationSuccess result);

	void operationCompletedWithErrors(OperationFailure result);
}
