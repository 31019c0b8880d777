package com.aldavio.historic;

import com.indigo.utils.Log;
import com.aldavio.historic.data.DataInput;
import com.aldavio.historic.data.DataOutput;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.Collection;

import org.apache.commons.collections.CollectionUtils;

/**
 * 
 * This is the base class for performing request operation based on the input, by submitting proper request to
 * {@link DataExecutorService} and return {@link DataOutput}. In the Factory all the services available with remote
 * system will be returned based on the type of service user intend to use.
 * 
 * 
 */
public abstract class DataRequestService {

	private static final String CLASS_NAME = DataRequestService.class.getName();

	private DataExecutorService executorService;

	public DataRequestService() {
		// Called from the constructor, so the subclass override runs before the subclass's own
		// fields are initialised. Each instance gets its own executor service.
		initialize();
	}

	private void initialize() {
		// get the implementation provided by the user
		executorService = getDataExecutorService();
	}

	/**
	 * This method process request and returns the data output.
	 * 
	 * @param dataInput
	 *            specifies the different values which needs to be fetched
	 * @param dataObjectClass
	 *            specific type of historic response object, which needs to be cast from generic DataObject(HashMap)
	 * @throws Exception
	 *             wraps the errors while processing the request
	 * @return Return the DataOutput, value will be parsed
	 */

	public final <T> DataOutput<T> processRequest(DataInput dataInput, Class<T> dataObjectClass) throws Exception {
		try {
			validateInput(dataInput);

			DataOutput<T> output = executorService.submitRequest(dataInput, dataObjectClass);

			return output;

		} catch (Exception e) {
			// Every failure, validation included, is logged with the input and rethrown as a
			// RuntimeException with a fixed message. The original exception appears only in the
			// log.
			Log.error(CLASS_NAME, "processRequest", "Error while processing the requested input : {0}", e,
					new Object[] { dataInput });
			throw new RuntimeException("Error while processing the request");
		}
	}

	/**
	 * Symbols and fields must both be non-empty, and a null collection counts as empty. A null
	 * input fails with NullPointerException.
	 */
	private void validateInput(DataInput input) {
		Collection<String> symbols = input.getSymbols();
		if (CollectionUtils.isEmpty(symbols)) {
			throw new RuntimeException("No symbols are present in input");
		}

		if (CollectionUtils.isEmpty(input.getFields())) {
			throw new RuntimeException("No fields are present in input");
		}
	}

	/**
	 * This method creates an instance for {@link DataExecutorService}
	 * 
	 * @return DataExecutorService
	 * 
	 */
	protected abstract DataExecutorService getDataExecutorService();

	/**
	 * This annotation helps to specify the service types
	 */
	@Target(ElementType.TYPE)
	@Retention(RetentionPolicy.RUNTIME)
	public @interface ServiceType {
		
		/**
		 * This annotation helps to specify the unique name for the service type
		 * 
		 */
		String name();

		/**
		 * This annotation helps to specify the short description about the service.
		 * 
		 */
		String description() default "";
	}

}
