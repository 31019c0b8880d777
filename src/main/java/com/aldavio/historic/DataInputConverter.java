package com.aldavio.historic;

import com.aldavio.historic.data.DataInput;

/**
 * An abstract class for converting Generic {@link DataInput} to other necessary inputs with in the execution inputs.
 */
public abstract class DataInputConverter {

	/**
	 * Converts the generic {@link DataInput} to request type T.
	 * 
	 * @param dataInput input data object
	 * @return Specific data based on type T.
	 * @throws Exception when input is invalid or input format does not match.
	 */
	public abstract <T> T getInput(DataInput dataInput) throws Exception;

}
