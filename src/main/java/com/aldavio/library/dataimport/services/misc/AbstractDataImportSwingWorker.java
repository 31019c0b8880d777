package com.aldavio.library.dataimport.services.misc;

import com.jidesoft.utils.SwingWorker;
import com.aldavio.library.dataimport.services.beans.IDataTransformMatrix;

import java.text.MessageFormat;

/**
 * Abstract swing worker implementation that can be used for processing data
 * imports.
 */
public abstract class AbstractDataImportSwingWorker extends SwingWorker<Boolean, Object>
{
    protected IDataTransformMatrix transformMatrix;

    private Throwable              throwable;

    /**
     * Default constructor.
     * 
     * @param transformMatrix - Data transform matrix used to analyze the
     *            imported data.
     */
    protected AbstractDataImportSwingWorker(IDataTransformMatrix transformMatrix)
    {
        this.transformMatrix = transformMatrix;
    }

    @Override
    protected Boolean doInBackground() throws Exception
    {
        boolean success = false;

        // Runs on the background thread before the transform, not on the EDT.
        onProcessStart();

        try
        {
            // Any Throwable, including an Error, is caught and kept for done(), so the worker
            // returns false instead of failing in get().
            transformMatrix.transformData();
            success = true;
        }
        catch (Throwable t)
        {
            throwable = t;
        }
        finally
        {
            // Runs on the background thread whether or not transformData threw. An exception
            // thrown from here replaces the result and reaches done() through get().
            onProcessComplete();
        }

        return success;
    }

    protected void done()
    {
        try
        {
            // get() throws if the background task failed outside the inner catch, such as in
            // onProcessStart or onProcessComplete. The outer catch handles that case.
            boolean success = get();

            if (success)
                processResultsOnEDT();
            else
            {
                // throwable is always set here, because false is only returned after the catch
                // ran. Its message may still print as "null".
                String message = MessageFormat.format("Error found while processing data: {0}", throwable.getMessage());
                reportErrorOnEDT(message, throwable);
            }
        }
        catch (Throwable t)
        {
            String fatalError = MessageFormat.format("Unknown error occurred: {0}", t.getMessage());
            reportErrorOnEDT(fatalError, t);
        }
    }

    /**
     * Method called when the background processing ends. This method will
     * execute on the EDT thread.
     */
    protected abstract void processResultsOnEDT();

    /**
     * Method called when the background processing starts.
     */
    protected void onProcessStart()
    {

    }

    /**
     * Method called when the background processing ends. This will include also
     * when errors/exceptions occur for the background processing.
     */
    protected void onProcessComplete()
    {

    }

    /**
     * Method called to report an error message found during the background
     * processing. This method will execute on the EDT thread.
     * 
     * @param message - Error message to display.
     * @param throwable - Optional throwable object with more information on the
     *            error found.
     */
    protected void reportErrorOnEDT(String message, Throwable throwable)
    {

    }
}
